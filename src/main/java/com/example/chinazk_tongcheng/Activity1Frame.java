/*
 * Shows one news category, identified by the "cid" argument, as a pull-to-refresh list. The first
 * load fetches news page 1 and the ad list on a pooled thread once the side menu has stopped
 * scrolling. The handler parses both replies on the main thread and attaches ItemAdapter, whose
 * row 0 is an ad carousel and whose later rows are news items. Pull-to-refresh reloads page 1
 * through getJson. Load-more fetches page + 1 through more() and appends the result via the `more`
 * handler. ifRefresh ensures only one of these loads runs at a time, and ifDone stops getJson from
 * posting after destroy.
 */
package com.example.chinazk_tongcheng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ListviewAdp;
import com.example.adapter.Vf1Adapter;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.MyViewPager;
import com.example.data.ParseJson;
import com.example.data.ReadTxt;
import com.example.data.SaveBitmap;
import com.example.data.Settings;
import com.llc.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Activity1Frame extends Fragment implements XListView.IXListViewListener {
	Context context;
	String cid;
	private Bundle bundle;
	ItemAdapter adapter1;
	private View viewFragment;
	/**
	 * Shared singleton. initViews calls init on it each time a page view is created.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private XListView xListView = null;
	private ArrayList<String> items = new ArrayList<String>();
	private int start = 0;
	/**
	 * Static, so every page shares the counter; it only feeds start.
	 */
	private static int refreshCnt = 0;
	private List<String[]> list;
	private List<String[]> adimgUrl;
	String ListJsontem;
	String AdJsontem;
	private String listUrl;

	private String adUrl = "http://" + Settings.name
			+ "/index.php?controller=getJson&type=adList";
	Boolean ifRefresh;
	ExecutorService cachedThreadPool;
	List<String[]> listtem;
	/**
	 * Number of the last news page loaded; more() requests page + 1.
	 */
	int page = 1;
	ListviewAdp adapter;
	Boolean ifDone;
	SoftReference<ListviewAdp> soft;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	SaveBitmap sb;
	ParseJson parsejson;
	ReadTxt rt;

	/**
	 * Codes: 0 means list and ads arrived, 2 only redraws, and -1 means a network failure. On 0,
	 * both lists are replaced before the adapter is attached, because ItemAdapter reads list and
	 * adimgUrl as soon as it is set. A refresh therefore drops any pages appended earlier.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				list = parsejson.ParseActivity1List(ListJsontem);
				adimgUrl = parsejson.ParseActivity1ad(AdJsontem);
				xListView.setAdapter(adapter1);
				if (ifRefresh) {
					onLoad();
					ifRefresh = false;
					// After a refresh, page is reset so the next load-more asks for page 2.
					page = 1;
					Toast.makeText(context, "刷新完成", Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 2) {
				adapter1.notifyDataSetChanged();
			} else if (msg.what == -1) {
				if (ifRefresh) {
					onLoad();
					ifRefresh = false;
				}
				Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	/**
	 * Codes: -1 is a network failure, -10 means the next page was empty, and any other code
	 * appends listtem, which the worker thread has already parsed. In all three cases the
	 * in-flight flag is cleared and the list's header and footer stop.
	 */
	Handler more = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == -10) {
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();

			} else {
				for (int i = 0; i < listtem.size(); i++) {
					list.add(listtem.get(i));
				}
				adapter1.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
				// Advanced only after a successful append, so a failed load-more retries the same
				// page.
				page++;
			}

			if (ifRefresh) {
				ifRefresh = false;
				onLoad();

			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Options for news thumbnails, with 20 px rounded corners. options1 is for ad images and
		// has square corners. Both cache in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.begins)
				.showImageForEmptyUri(R.drawable.beginx)
				.showImageOnFail(R.drawable.beginx).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.begin)
				.showImageForEmptyUri(R.drawable.beginx)
				.showImageOnFail(R.drawable.beginx).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		adapter1 = new ItemAdapter();
		viewFragment = inflater.inflate(R.layout.one_view1, null);
		// Expects the "cid" string that Activity1 put in this page's Bundle.
		bundle = getArguments();
		context = getActivity();
		parsejson = new ParseJson();
		geneItems();
		initViews();
		return viewFragment;
	}

	public void initViews() {
		// init universalimageloader
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		xListView = (XListView) viewFragment.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		ifDone = false;
		ifRefresh = false;
		cid = bundle.getString("cid");
		// The page number is appended at the end: cid 5 and page 2 give "...&cid=5&page=2".
		listUrl = "http://" + Settings.name
				+ "/index.php?controller=getJson&type=news&cid=" + cid
				+ "&page=";
		String listUrltem = listUrl + "1";
		cachedThreadPool = Executors.newCachedThreadPool();
		sb = new SaveBitmap();
		rt = new ReadTxt();
		getJson(listUrltem, 0);
		xListView.setXListViewListener(this); // this Fragment impl
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("item", arg2 + ".");
				// Positions below 2 are ignored. Position p opens list entry p - 2, so position 2
				// opens the first news item, and that entry's [0] is passed as "newsID".
				if (arg2 >= 2 && arg2 - 2 < list.size()) {
					Intent intent = new Intent(context, Activity1content.class);
					Log.e("index", arg2 + "");
					intent.putExtra("newsID", list.get(arg2 - 2)[0]);
					startActivity(intent);
				}
			}
		});
		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The memory cache is dropped whenever scrolling stops, and images then come
				// from the disc cache.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					imageLoader.clearMemoryCache();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
	}

	@Override
	public void onRefresh() {
		// Ignored while another refresh or load-more is in flight.
		if (!ifRefresh) {
			start = ++refreshCnt;
			ifRefresh = true;
			String listUrltem = listUrl + "1";
			getJson(listUrltem, 0);
		}

	}

	@Override
	public void onLoadMore() {
		if (!ifRefresh) {
			// Load-more needs the list from a completed first load to append to.
			if (list != null) {
				ifRefresh = true;
				more();
			}
		}
	}

	private void geneItems() {
		for (int i = 0; i != 5; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	/**
	 * Ends both the pull-down and the load-more animations and sets the last-refresh label.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Only type 0 fetches anything: it loads the list URL and then the ad URL, one after the
	 * other, on the pool. If either reply is "error" it sends -1, otherwise 0. Nothing is sent
	 * once ifDone is set.
	 */
	public void getJson(final String url, final int type) {
		ListJsontem = null;
		AdJsontem = null;
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Boolean flag = true;
				// Loops until the side menu's scroller has no running animation, then makes the
				// requests once.
				while (flag) {
					if (!MainActivity.horizontalMenuView.getScroller()
							.computeScrollOffset()) {
						if (type == 0) {
							ListJsontem = GetJson.connServerForResult(url);
							AdJsontem = GetJson.connServerForResult(adUrl);
							if (!ifDone) {
								if (ListJsontem.equals("error")
										|| AdJsontem.equals("error")) {
									handler.sendEmptyMessage(-1);
								} else {
									handler.sendEmptyMessage(type);
								}
							}
						}
						flag = false;
					}
				}

			}
		});

	}

	public void more() {
		new Thread() {
			public void run() {
				// Runs on its own thread without waiting for the side menu, and parses off the
				// main thread. The resulting listtem is handed to the main thread through `more`.
				ListJsontem = GetJson.connServerForResult(listUrl + (page + 1));
				if (ListJsontem == null || ListJsontem.equals("error")) {
					more.sendEmptyMessage(-1);
				} else {
					listtem = null;
					listtem = parsejson.ParseActivity1List(ListJsontem);
					// A missing or empty parse result means there are no more rows (-10).
					if (listtem == null || listtem.size() == 0) {
						more.sendEmptyMessage(-10);
					} else {
						more.sendEmptyMessage(0);
					}
				}
			};
		}.start();
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts running getJson tasks, and ifDone stops any later posts from
		// them.
		cachedThreadPool.shutdownNow();
		cachedThreadPool = null;
		ifDone = true;
		soft = null;
		super.onDestroy();
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list is shared by every page, so each URI fades in only once per process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class ItemAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			// One extra row for the ad carousel at position 0, which requires list to be set
			// before the adapter is attached.
			return list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position;
			LayoutInflater l = LayoutInflater.from(context);
			// The carousel is rebuilt on each call. It has one full-width ImageView per ad, a
			// quarter of the screen tall. Each ad entry holds its image URL at [0] and a phone
			// number at [1]. A tap opens the dialer (ACTION_DIAL) with the number of the ad
			// currently shown.
			if (position == 0) {
				convertView = l.inflate(R.layout.list_cell1, null);
				convertView.setBackgroundColor(Color.GRAY);
				final MyViewPager vp = (MyViewPager) convertView
						.findViewById(R.id.list_cell_vp);
				List<View> scrollview = new ArrayList<View>();
				TextView tv1 = new TextView(context);
				tv1.setBackgroundColor(Color.RED);
				TextView tv2 = new TextView(context);
				tv2.setBackgroundColor(Color.BLUE);
				TextView tv3 = new TextView(context);
				tv3.setBackgroundColor(Color.YELLOW);
				for (int i = 0; i < adimgUrl.size(); i++) {
					ImageView img = new ImageView(context);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams paramsImgs = new LinearLayout.LayoutParams(
							Data.ScreenWidth, Data.ScreenHeight / 4);
					img.setLayoutParams(paramsImgs);
					scrollview.add(img);
					imageLoader.displayImage(adimgUrl.get(i)[0], img,
							options1, animateFirstListener);
				}
				Vf1Adapter adapter = new Vf1Adapter(scrollview);
				vp.setAdapter(adapter);
				vp.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"
								+ adimgUrl.get(vp.getCurrentItem())[1]));
						context.startActivity(intent);
					}
				});
				return convertView;
			} else {
				convertView = l.inflate(R.layout.list_cell, null);
				// Row p shows list entry p - 1, so row 1 shows entry 0. The entry holds the title
				// at [1], the image URL at [2] and the summary at [3]. The thumbnail is a square
				// with sides of ScreenWidth / 3.
				final String[] tem = list.get(position - 1);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
				convertView.setLayoutParams(params);
				if (tem != null) {
					ImageView im = (ImageView) convertView
							.findViewById(R.id.list_cell_img);
					LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
							Data.ScreenWidth / 3, Data.ScreenWidth / 3);
					im.setLayoutParams(paramsImg);
					TextView title = (TextView) convertView.findViewById(R.id.list_cell_title);
					title.setText(list.get(position - 1)[1]);
					TextView content = (TextView) convertView
							.findViewById(R.id.list_cell_content);
					content.setText(list.get(position - 1)[3]);
					content.setVisibility(View.VISIBLE);
					imageLoader.displayImage(list.get(position - 1)[2], im, options,
							animateFirstListener);
				}
				return convertView;
			}

		}

	}
}
