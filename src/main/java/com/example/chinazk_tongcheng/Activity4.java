/*
 * Shows the exhibition list as a paged XListView. getJson loads page 1 into list on a worker
 * thread, and handler then builds the adapter. more fetches page + 1, and the more handler appends
 * those rows and grows the image array to match. For every slot that is still null, getImg
 * downloads that row's image on its own thread and signals refresh to redraw. ifRefresh marks a
 * refresh or load-more in progress, and ifDone stops list updates after the activity is destroyed.
 */
package com.example.chinazk_tongcheng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ListViewAdpMeeting;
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

public class Activity4 extends FragmentActivity implements View.OnClickListener,XListView.IXListViewListener{

	LinearLayout alltitle;
	XListView xListView;
	ListViewAdpMeeting adapter;
	Button menu;
	TextView title;
	TextView content;
	ImageView img;
	ProgressBar bar;
	ParseJson pj;
	String Jsontem;
	List<String[]> list;
	/**
	 * Holds one image slot per row of list, with matching indices; a null slot means no image has
	 * been loaded yet.
	 */
	Bitmap[] allimg;
	Context context;
	ExecutorService cachedThreadPool;
	
	//上拉下拉加载用部分
	Boolean ifRefresh = false;
	/**
	 * The number of the last page loaded. A refresh sets it back to 1, and each successful
	 * load-more raises it by one.
	 */
	int page =1;
	int lastItem;
	/**
	 * Set in onDestroy so that late messages from worker threads skip list updates and toasts.
	 */
	Boolean ifDone = false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		
		super.onCreate(arg0);
		
		
		setContentView(R.layout.activity4);
		alltitle = (LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		// finish() only schedules the close, so the rest of setup still runs.
		if(Data.ifGo==0){
			finish();
		}
		context = getApplication();
		
		menu = (Button)findViewById(R.id.menu_2_1);
		menu.setOnClickListener(this);
		
		xListView = (XListView)findViewById(R.id.activity_3_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//这是采用头部局部刷新后的方法
				if(arg2!=0){
					// Position 0 is the list header, so row positions are shifted by one; for
					// example, position 3 opens list entry 2.
					Intent intent = new Intent(context,Activity4content.class);
					intent.putExtra("exhibitionId", list.get(arg2-1)[0]);
					startActivity(intent);
			}
			}
		});
		
		bar = (ProgressBar)findViewById(R.id.progressBar);
		
		cachedThreadPool = Executors.newCachedThreadPool();
		pj = new ParseJson();
		getJson();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_2_1:{
		    int page = MainActivity.horizontalMenuView.getCurrentPage();
		    // Switches screens: page 0 gives (0-1)*-1 = 1, and page 1 gives 0.
		    MainActivity.horizontalMenuView.snapToScreen((page-1)*-1, false);
		    break;
		}
		}
	}
	
	Handler more = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!ifDone) {
				if (msg.what == -1) {
					Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();
				} 
				else if(msg.what == -10){
					Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
				}
				else {
					List<String[]> listtem = (List<String[]>) msg.obj;
					for(int i=0;i<listtem.size();i++){
						list.add(listtem.get(i));
					}
					
					// Grows allimg to the new list size and copies the old bitmaps into place.
					// With 10 rows and 10 new ones, slots 0-9 are kept and 10-19 start null, so
					// getImg fetches only the new images.
					Bitmap[] bmptem = allimg;
					allimg = new Bitmap[list.size()];
					for(int i=0;i<bmptem.length;i++){
						allimg[i] = bmptem[i];
					}
					adapter.setAllimg(allimg);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
					// Only a successful append moves the page on, so a failed or empty load-more
					// retries the same next page.
					page++;
					getImg(list);
				}
			}
			// Cleared before onLoad, because onLoad stops the refresh and load-more indicators
			// only when ifRefresh is false.
			if(ifRefresh){
				ifRefresh = false;
				onLoad();
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!ifDone) {
				if (msg.what == -1) {
					Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();
					if(ifRefresh){
						ifRefresh = false;
						onLoad();
					}
				} else {
					// A reload resets paging and replaces the adapter, so earlier rows are
					// dropped.
					page = 1;
					adapter = new ListViewAdpMeeting(context, allimg, list);
					xListView.setAdapter(adapter);
					if(ifRefresh){
						Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
						ifRefresh = false;
						onLoad();
					}
					getImg(list);
				}
			}
			bar.setVisibility(View.GONE);
		}
	};
	
	Handler refresh = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		};
	};
	
	//1加载第一页
	public void getJson(){
		new Thread(){
			public void run(){
				// Always requests page 1, for both the first load and pull-to-refresh.
				Jsontem = GetJson.connServerForResult("http://"+Settings.name+"/index.php?controller="+
						"getJson&type=exhibition&page="+1);
				if(Jsontem==null||Jsontem.equals("error")){
					handler.sendEmptyMessage(-1);
				}
				else{
					list = pj.ParseActivity4list(Jsontem);
					// The image array is sized to the new list before handler builds the adapter
					// from both.
					allimg = new Bitmap[list.size()];
					handler.sendEmptyMessage(0);
				}
			}
        }.start();
	}
	
	//2加载下一页
	public void more(){
		new Thread(){
			public void run(){
				// Requests the page after the last one loaded; for example, after page 2 it asks
				// for page=3.
				Jsontem =  GetJson.connServerForResult("http://"+Settings.name+"/index.php?controller="+
						"getJson&type=exhibition&page="+(page+1));
				if(Jsontem==null||Jsontem.equals("error")||list==null){
					more.sendEmptyMessage(-1);
				}
				else{
					List<String[]> listtem = pj.ParseActivity4list(Jsontem);
					// An empty page sends -10, which shows the no-more-data toast.
					if(listtem.size()==0){
						more.sendEmptyMessage(-10);
					}
					else{
						more.obtainMessage(0, listtem).sendToTarget();
					}
				}
			}
		}.start();
	}
	
	private void onLoad() {
		// Does nothing while a load is still marked in progress.
		if(!ifRefresh){
			xListView.stopRefresh();

			xListView.stopLoadMore();

			// 设定刷新时间
			xListView.setRefreshTime("刚刚");
		}
	}
	public void getImg(final List<String[]> data){
		for(int i=0;i<data.size();i++){
			if(allimg[i]==null){
				// Each thread is named after its row index, and run reads that number back.
				new Thread(""+i){
				public void run(){
					int indextemp = Integer.parseInt(this.getName());
					SoftReference<Bitmap> soft = new SoftReference<Bitmap>(getHttpBitmap(data.get(indextemp)[2]));
					// Stores the image only if list is still this same list object, so a refresh
					// that replaced the list discards old downloads. The length check also keeps
					// the index inside allimg.
					if(soft.get()!=null&&data==list){
						if(allimg.length>indextemp)
						allimg[indextemp] = soft.get();
					}
					// Asks the main thread to redraw even when nothing was stored.
					refresh.sendEmptyMessage(0);
				}
				}.start();
			}
		}
	}
	/**
	 * Returns the decoded image, or null on any exception, and passes the stream and connection to
	 * GetJson.close in every case.
	 */
	public static Bitmap getHttpBitmap(final String url) {
	    Bitmap bitmap = null;  
	    HttpURLConnection conn = null;
	    InputStream is = null;
	    try {
	        URL myFileURL = new URL(url); 
	        conn = (HttpURLConnection) myFileURL.openConnection();
	        conn.setConnectTimeout(10000);
	        conn.setDoInput(true);
	        conn.setUseCaches(false);
	        is = conn.getInputStream();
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
		// A pull-to-refresh is ignored while another load is marked in progress.
		if(!ifRefresh){
		 cachedThreadPool.shutdown();
		 ifRefresh = true;
		 getJson();
		}
	}

	@Override
	public void onLoadMore() {
		 cachedThreadPool.shutdown();
		 // Load-more uses the same in-progress flag, so the more handler can stop the indicators
		 // when it finishes.
		 ifRefresh = true;
		 more();
		 
	}

	@Override
	protected void onDestroy() {
		ifDone = true;
		super.onDestroy();
	}
	
}
