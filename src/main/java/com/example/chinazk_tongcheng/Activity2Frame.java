/*
 * Shows a paged list of supply entries fetched from the server in an XListView, with
 * pull-to-refresh and load-more. onCreateView sets the image options and calls initViews, which
 * builds the list URL from the "num" argument and fetches page 1 on a thread pool. The `handler`
 * then parses that result and installs a fresh ItemAdapter. Load-more runs on its own thread,
 * fetching page+1 and reporting to the `more` handler, which appends rows and advances `page`.
 * Results pass from the worker threads to the handlers through the shared fields ListJsontem,
 * listtem and list, and the ifRefresh flag keeps refresh and load-more from overlapping.
 */
package com.example.chinazk_tongcheng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.example.data.Data;
import com.example.data.GetJson;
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Activity2Frame extends Fragment implements XListView.IXListViewListener {
	Context context;
	private View viewFragment;
	private Bundle bundle;
	private List<String[]> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private XListView xListView = null;
	SoftReference<ListviewAdp> soft;
	ExecutorService cachedThreadPool;
	String ListJsontem;
	ParseJson parsejson;
	List<String[]> listtem;
	private String listUrl;
	String num;
	int page = 1;
	Boolean ifDone;
	ReadTxt rt;
	SaveBitmap sb;
	Boolean ifRefresh;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	Bitmap[] allimg;
	ItemAdapter adapter, adapter1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shows a stub image while loading and a fallback when the URI is empty or loading fails;
		// images are cached in memory and on disk and drawn with rounded corners of radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.begins)
				.showImageForEmptyUri(R.drawable.beginx)
				.showImageOnFail(R.drawable.beginx).cacheInMemory(true)
				.cacheOnDisc(true)

				.displayer(new RoundedBitmapDisplayer(20)).build();
		// Initializes the shared ImageLoader singleton with its default configuration each time
		// this view is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		viewFragment = inflater.inflate(R.layout.one_view1, null);
		bundle = this.getArguments();
		context = this.getActivity();
		parsejson = new ParseJson();
		initViews();
		return viewFragment;
	}

	public void initViews() {
		xListView = (XListView) viewFragment.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		ifDone = false;
		ifRefresh = false;
		// initViews must run after onCreateView has set `bundle`; an id of "0" becomes empty, so
		// the cid parameter is sent blank.
		num = bundle.getString("num");
		if (num.equals("0")) {
			num = "";
		}
		// The page number is appended per request, so with num "5" the first page is requested
		// with "…cid=5&page=1".
		listUrl = "http://" + Settings.name
				+ "/index.php?controller=getJson&type=supply&cid=" + num
				+ "&page=";
		String listUrltem = listUrl + "1";
		cachedThreadPool = Executors.newCachedThreadPool();
		sb = new SaveBitmap();
		rt = new ReadTxt();
		// The first page is requested before the refresh listener is attached, and ifRefresh is
		// false, so this load shows no toast.
		getJson(listUrltem);
		xListView.setXListViewListener(this);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Position 0 is the XListView header, so rows are shifted by one: position 3 opens
				// list.get(2).
				if (arg2 != 0) {
					Intent intent = new Intent(context,
							Activity_CompanySNContent.class);
					// Element 0 of each row is sent as the supply id.
					intent.putExtra("supplyId", list.get(arg2 - 1)[0]);
					startActivity(intent);
				}

			}
		});
		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The image memory cache is emptied every time scrolling comes to rest.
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
		// ifRefresh is set before the fetch and cleared only in a handler, so a pull made while
		// another load is running is ignored.
		if (!ifRefresh) {
			ifRefresh = true;
			// Refresh always refetches page 1, and the handler then resets `page` to 1.
			String listUrltem = listUrl + "1";
			getJson(listUrltem);
		}

	}

	@Override
	public void onLoadMore() {

		if (!ifRefresh) {
			// Load-more appends to `list`, so it waits until the first page has arrived.
			if (list != null) {
				ifRefresh = true;
				more();
			}
		}
	}

	/**
	 * Hides both the refresh and the load-more indicators and sets the last-refresh label.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	public void getJson(final String url) {
		// Cleared so that the handler reads only the result of this request.
		ListJsontem = null;
		cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				Boolean flag = true;
				while (flag) {
					// The worker loops, with no sleep, while MainActivity's horizontal menu
					// scroller is still animating, so the request starts only once the menu has
					// settled.
					if (!MainActivity.horizontalMenuView.getScroller()
							.computeScrollOffset()) {
						ListJsontem = GetJson.connServerForResult(url);

						// ifDone is set in onDestroy, so a result that arrives after that posts no
						// message.
						if (!ifDone) {


							// The string "error" counts as a failed request: 0 reports success and
							// -1 reports failure.
							if (!ListJsontem.equals("error")) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(-1);
							}
						}

						flag = false;
					}
				}
			}
		});

	}

	/**
	 * Handles page-1 results on the looper thread that created the fragment: 0 parses and installs
	 * the rows, 2 only redraws, and -1 reports a network problem.
	 */
	@SuppressWarnings("static-access")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The list is replaced as a whole, so a refresh drops any pages that load-more had
				// appended.
				list = parsejson.ParseActivity2list(ListJsontem);
				adapter = new ItemAdapter();
				xListView.setAdapter(adapter);
				// Only a pull-to-refresh sets ifRefresh, so only that path stops the indicators,
				// resets paging and shows the completion toast.
				if (ifRefresh) {
					onLoad();
					ifRefresh = false;
					page = 1;
					Toast.makeText(context, "刷新完成", Toast.LENGTH_LONG).show();
				}

			} else if (msg.what == 2) {

				adapter.notifyDataSetChanged();
			} else if (msg.what == -1) {
				// A failure also clears the guard, so the user can pull again.
				if (ifRefresh) {
					onLoad();
					ifRefresh = false;
				}
				Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();

			}
		};
	};
	/**
	 * Receives the load-more results: -1 is a network failure, -10 is an empty page, and any other
	 * code appends listtem.
	 */
	Handler more = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == -1) {
				Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();
			} else if (msg.what == -10) {
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
			} else {
				// Rows go into the same list the adapter reads, and `page` advances only on
				// success, so a failed load retries the same page.
				for (int i = 0; i < listtem.size(); i++) {
					list.add(listtem.get(i));
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();

				page++;

			}
			// The guard is cleared and the indicators stopped for all three outcomes.
			if (ifRefresh) {
				ifRefresh = false;
				onLoad();
			}

		};
	};

	public void more() {
		// 创建加载更多的线程
		new Thread() {
			@SuppressWarnings("static-access")
			public void run() {
				// Requests the page after the current one: with `page` at 1 it fetches page 2, and
				// the handler moves `page` to 2 only if rows came back.
				ListJsontem = GetJson.connServerForResult(listUrl
						+ (page + 1));

				// A null response and "error" are both reported as a network failure.
				if (ListJsontem == null || ListJsontem.equals("error")) {
					more.sendEmptyMessage(-1);
				} else {

					listtem = null;

					listtem = parsejson.ParseActivity2list(ListJsontem);

					// An empty parse result means there are no further pages.
					if (listtem.size() == 0) {
						// 发送没有更多的消息
						more.sendEmptyMessage(-10);
					} else {
						// 发送加载成功消息
						more.sendEmptyMessage(0);
					}
				}
			};
		}.start(); // 启动线程

	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts the pool's workers, and ifDone stops any still-running pool task
		// from posting its result.
		cachedThreadPool.shutdownNow();
		cachedThreadPool = null;
		ifDone = true;
		soft = null;
		
		super.onDestroy();
	}

	/***
	 * 图片加载第一次显示监听器
	 */

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is static, so each image URI fades in only on its first display in the
		 * process, across all adapters.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only for a URI that is not yet recorded; it is recorded
				// after the animation starts.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Reads `list` directly, so rows appended by the load-more handler show up after
	 * notifyDataSetChanged.
	 */
	class ItemAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position rather than the row array.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String[] data = list.get(position);

			// A fresh row view is inflated on every call.
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_cell, null);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -1);
			view.setLayoutParams(params);
			if (data != null) {
				ImageView im = (ImageView) view.findViewById(R.id.list_cell_img);
			
				// The image is a square one third of the screen width wide, e.g. 240×240 on a
				// 720-pixel-wide screen.
				LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
						Data.ScreenWidth / 3, Data.ScreenWidth / 3);
				im.setLayoutParams(paramsImg);
			
				TextView title = (TextView) view.findViewById(R.id.list_cell_title);
				// Row layout: [1] is the title, [2] the image URL and [3] the content text.
				title.setText(data[1]);
				TextView content = (TextView) view
						.findViewById(R.id.list_cell_content);
				content.setText(data[3]);
				content.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list.get(position)[2],im , options,
						animateFirstListener);
			
			}
			return view;
		}

	}
}
