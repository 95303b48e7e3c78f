/*
 * Lists the favourites of the company in Data.companyId in a pull-to-refresh XListView, loading
 * pages from the server by page number. getJson and more fetch and parse on background threads and
 * post to the handler and more handlers, which run on the main thread, build or extend the adapter
 * and hide the progress bar. ifRefresh marks a pull gesture so the list's loading indicators are
 * stopped once a result arrives, and tapping a row opens the company it refers to.
 */
package com.example.chinazk_tongcheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ListviewAdpCollect;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;
import com.llc.xlistview.XListView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Activity_collect extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	ParseJson pj;
	TextView title, content;
	Button back;
	ImageView img;
	String Jsontem, url;
	Context context;
	ExecutorService cachedThreadPool;
	XListView xListView;
	Boolean ifRefresh = false;
	ProgressBar bar;
	/**
	 * Last page merged into list; more() asks for page + 1 and the more handler advances it only
	 * after rows arrive.
	 */
	int page = 1, lastItem;
	List<String[]> list;
	ListviewAdpCollect adapter;
	/**
	 * -1 means the fetch failed and -10 means the page was empty. Otherwise msg.obj holds the new
	 * rows, which are appended to the adapter's list before notifying it, and page advances.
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
				@SuppressWarnings("unchecked")
				List<String[]> rows = (List<String[]>) msg.obj;
				list.addAll(rows);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
				page++;
			}
			if (ifRefresh) {
				ifRefresh = false;
				onLoad();
			}
		}

	};
	/**
	 * Result of getJson: -1 means the fetch failed or returned "error"; otherwise the worker
	 * thread replaced list, so a fresh adapter is built around it and page restarts at 1.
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
				adapter = new ListviewAdpCollect(context, list);
				page = 1;
				xListView.setAdapter(adapter);

				if (ifRefresh) {
					Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
					ifRefresh = false;
					onLoad();
				}
				bar.setVisibility(View.GONE);
			}
		}
	};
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
		setContentView(R.layout.activity_collect);
		LinearLayout alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		// The page number is appended last, so url + 1 requests page 1 of the favourites for
		// Data.companyId.
		url = "http://" + Settings.name
				+ "/index.php?controller=getJson&type=favoritesList&companyId="+Data.companyId+"&page=";
		context = this.getApplication();
		back = (Button) findViewById(R.id.menu_1_1);
		back.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.activity_3_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position p maps to list entry p - 1, so position 0 is ignored; field 2 of the
				// row is passed as companyId, so position 1 opens list.get(0)[2].
				if (arg2 != 0) {
					Intent intent = new Intent(context,
							Activity3content.class);
					intent.putExtra("companyId", list.get(arg2 - 1)[2]);
					startActivity(intent);
				}
			}
		});
		bar = (ProgressBar) findViewById(R.id.progressBar);
		cachedThreadPool = Executors.newCachedThreadPool();
		pj = new ParseJson();
		getJson();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_1_1) {
			finish();
		}
	}

	public void getJson() {
		new Thread() {

			@Override
			public void run() {
				// Always asks for page 1, the same request for the first load and for
				// pull-to-refresh.
				Jsontem = GetJson.connServerForResult(url + 1);
				if (Jsontem == null || Jsontem.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					list = pj.ParseActivityCollect(Jsontem);
					handler.sendEmptyMessage(0);
				}

			}

		}.start();
	}

	public void more() {
		new Thread() {

			@Override
			public void run() {
				// With page at 1 this fetches page 2; a null list means the first load never
				// succeeded, and that is reported as a failure.
				Jsontem = GetJson.connServerForResult(url + (page + 1));
				if (Jsontem == null || Jsontem.equals("error") || list == null) {
					more.sendEmptyMessage(-1);
				} else {
					List<String[]> listtem = pj.ParseActivityCollect(Jsontem);
					// The rows are appended to the adapter's list on the main thread by the handler.
					if (listtem.size() == 0) {
						more.sendEmptyMessage(-10);

					} else {
						more.obtainMessage(0, listtem).sendToTarget();
					}
				}

			}

		}.start();
	}

	/**
	 * Ends both the refresh header and the load-more footer animations and sets the refresh time
	 * label.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		cachedThreadPool.shutdown();
		ifRefresh = true;
		getJson();
	}

	/**
	 * Sets ifRefresh as well, so the more handler stops the load-more footer through onLoad
	 * whatever the result.
	 */
	@Override
	public void onLoadMore() {
		cachedThreadPool.shutdown();
		ifRefresh = true;
		more();
	}
}
