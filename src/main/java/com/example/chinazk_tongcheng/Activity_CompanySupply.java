/*
 * Shows one company's supply listings in a pull-to-refresh XListView, using the companyId from the
 * launching intent and loading pages from the server by page number. getJson and more fetch and
 * parse on background threads and post to the handler and more handlers, which update the adapter
 * and views on the main thread. getImg then downloads each row's image on its own thread, scales
 * it with small, stores it at the row's index in allimg and posts to refresh so the rows redraw.
 * ifRefresh marks a pull gesture so the list's indicators are stopped once a result arrives, and
 * ifDone stops late image threads after onDestroy.
 */
package com.example.chinazk_tongcheng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ListViewAdpEdit;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;
import com.llc.xlistview.XListView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Activity_CompanySupply extends FragmentActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	ParseJson pj;
	TextView title, content;
	ImageView img;
	String Jsontem, url;
	Context context;
	String companyId;
	ExecutorService cachedThreadPool;
	/**
	 * One slot per row of list, at the same index; a null slot means the image is not fetched yet
	 * or failed, and getImg fetches only those.
	 */
	Bitmap[] allimg;
	XListView xListView;
	/**
	 * Set by onRefresh and onLoadMore so the next handler result also stops the list's refresh and
	 * load-more indicators through onLoad.
	 */
	Boolean ifRefresh = false;
	ProgressBar bar;
	Button menu, edit;
	/**
	 * Last page merged into list; more() requests page + 1 and the more handler advances it only
	 * when rows arrive.
	 */
	int page = 1, lastItem;
	List<String[]> list;
	ListViewAdpEdit adapter;
	Boolean ifDone = false;
	/**
	 * -1 means the fetch failed and -10 means the next page was empty. Otherwise msg.obj holds the
	 * new rows, which are appended, so page advances and images for the new rows are fetched.
	 */
	Handler more = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == -10) {
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
			} else {
				List<String[]> listtem = (List<String[]>) msg.obj;
				for (int i = 0; i < listtem.size(); i++) {
					list.add(listtem.get(i));
				}
				// Grows allimg to the new list size and keeps fetched bitmaps in place: 10 old
				// rows plus 10 new gives 20 slots, the first 10 copied and the last 10 null, so
				// getImg fetches only the new ones.
				Bitmap[] bmptem = allimg;
				allimg = new Bitmap[list.size()];
				for (int i = 0; i < bmptem.length; i++) {
					allimg[i] = bmptem[i];
				}
				adapter.setAllimg(allimg);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
				page++;
				getImg(list);
			}
			if (ifRefresh) {
				ifRefresh = false;
				onLoad();
			}
		}

	};
	/**
	 * Result of getJson: -1 is a failed fetch; otherwise the worker thread set list and a fresh
	 * allimg, so a new adapter is built, page restarts at 1 and every image is requested.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				Toast.makeText(context, "数据获取失败", Toast.LENGTH_LONG).show();
				if (ifRefresh) {
					ifRefresh = false;
					onLoad();
				}
				bar.setVisibility(View.GONE);

			} else {
				page = 1;
				adapter = new ListViewAdpEdit(context, allimg, list, true);
				xListView.setAdapter(adapter);
				if (ifRefresh) {
					Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
					ifRefresh = false;
					onLoad();
				}
				bar.setVisibility(View.GONE);
				getImg(list);
			}
		}
	};
	/**
	 * Each image thread posts here whether or not it stored a bitmap, so rows redraw with whatever
	 * allimg now holds.
	 */
	Handler refresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_mange);
		LinearLayout alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		context = this.getApplication();
		menu = (Button) findViewById(R.id.menu_2_1);
		menu.setOnClickListener(this);
		edit = (Button) findViewById(R.id.menu_2_2);
		edit.setVisibility(View.INVISIBLE);

		xListView = (XListView) findViewById(R.id.activity_3_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row position p maps to list entry p - 1, so position 0 opens nothing; tapping
				// position 3 passes field 0 of list.get(2) as supplyId.
				if (arg2 != 0) {
					Intent intent = new Intent(Activity_CompanySupply.this,
							Activity_CompanySNContent.class);
					intent.putExtra("supplyId", list.get(arg2 - 1)[0]);
					startActivity(intent);
				}
			}

		});
		bar = (ProgressBar) findViewById(R.id.progressBar);
		cachedThreadPool = Executors.newCachedThreadPool();
		pj = new ParseJson();
		companyId = getIntent().getStringExtra("companyId");
		url = "http://" + Settings.name + "/index.php?controller=getJson&type=supply&cid=1&companyId="
				+ companyId + "&page=";

		getJson();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_2_1) {
			finish();
		}
	}

	public void getJson() {
		new Thread() {

			@Override
			public void run() {
				Jsontem = GetJson.connServerForResult(url + 1);
				if (Jsontem == null || Jsontem.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					list = pj.ParseActivity2list(Jsontem);
					allimg = new Bitmap[list.size()];
					handler.sendEmptyMessage(0);
				}

			}

		}.start();
	}

	public void more() {
		new Thread() {

			@Override
			public void run() {
				// Requests the page after the last merged one: with page at 1 this fetches page 2.
				Jsontem = GetJson.connServerForResult(url + (page + 1));
				if (Jsontem == null || Jsontem.equals("error") || list == null) {
					more.sendEmptyMessage(-1);
				} else {
					List<String[]> listtem = pj.ParseActivity2list(Jsontem);
					if (listtem.size() == 0) {
						more.sendEmptyMessage(-10);

					} else {
						more.obtainMessage(0, listtem).sendToTarget();
					}
				}

			}

		}.start();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Starts one thread per row whose allimg slot is still null; each thread is named by its index
	 * so run() reads the index back with getName(). Field 2 of each row is the image URL.
	 */
	public void getImg(final List<String[]> data) {
		for (int i = 0; i < data.size(); i++) {
			if (allimg[i] == null) {

				new Thread(i + "") {
					public void run() {
						int indextemp = Integer.parseInt(getName());
						SoftReference<Bitmap> soft = new SoftReference<Bitmap>(
								small(getHttpBitmap(data.get(indextemp)[2])));
						// Does not store the image after onDestroy, after a refresh replaced the list,
						// or when allimg has meanwhile been replaced by a shorter array.
						if (!ifDone && data == list && soft != null && soft.get() != null
								&& allimg.length > indextemp) {
							allimg[indextemp] = soft.get();
						}
						refresh.sendEmptyMessage(0);
					}
				}.start();
			}
		}

	}

	/**
	 * Downloads and decodes an image with a 10 second connect timeout and no caching; any
	 * exception, including a malformed URL, yields null, and the stream and connection are closed
	 * either way.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置连接超时时间为10000毫秒
			conn.setConnectTimeout(10000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不缓存
			conn.setUseCaches(false);
			// 得到数据流
			is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GetJson.close(is, conn);
		}
		return bitmap;
	}

	@Override
	public void onRefresh() {
		cachedThreadPool.shutdown();
		ifRefresh = true;
		getJson();
	}

	@Override
	public void onLoadMore() {
		cachedThreadPool.shutdown();
		ifRefresh = true;
		more();
	}

	/**
	 * Scales width and height separately to 120 pixels whatever the aspect ratio: a 240 by 480
	 * bitmap gets factors 0.5 and 0.25 and becomes 120 by 120. A null input, such as a failed
	 * download, gives null.
	 */
	private Bitmap small(Bitmap bmp) {
		Bitmap temp = null;
		if (bmp != null) {
			Matrix matrix = new Matrix();
			matrix.postScale((float) 120 / bmp.getWidth(), (float) 120
					/ bmp.getHeight());
			temp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		return temp;
	}
	/**
	 * Recycles each stored bitmap, then sets ifDone so image threads still running do not store
	 * into the array.
	 */
	@Override
	public void onDestroy() {
		Log.e("allimg",allimg+"");
		if (allimg != null)
			for (int i = 0; i < allimg.length; i++) {
				if (allimg[i] != null)
					allimg[i].recycle();
			}

		ifDone = true;

		super.onDestroy();
	}
}
