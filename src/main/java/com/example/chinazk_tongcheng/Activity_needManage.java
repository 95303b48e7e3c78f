/*
 * Shows the company's own supply listings in a pull-to-refresh list, loading pages of JSON on
 * background threads and handing the results to three main-thread handlers. getJson fetches page 1
 * and, through handler, builds a new adapter, while more fetches page+1 and, through the more
 * handler, appends rows and advances page. After either one, getImg starts a thread for each row
 * that has no thumbnail; each thread downloads the image, scales it, stores it in allimg at the
 * row's index and posts to refresh to redraw. The list, allimg and page fields are shared by these
 * threads and handlers, and ifDone, set in onDestroy, makes getJson and the image threads drop
 * late results.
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

public class Activity_needManage extends FragmentActivity implements View.OnClickListener,XListView.IXListViewListener
{
	XListView xListView;
	Button menu,edit;
	Context context;
	/**
	 * Set by both pull gestures so the handlers call onLoad to close the header or footer; it also
	 * decides whether a reload shows the "refreshed" toast.
	 */
	Boolean ifRefresh=false;
	String Jsontem;
	ParseJson pj;	
	/**
	 * One thumbnail per row, at the same index as list; null means not loaded yet.
	 */
	Bitmap allimg[];
	/**
	 * Last page loaded: reset to 1 on a full reload, and more() requests page+1.
	 */
	int page=1;
	TextView title;
	TextView content;
	ImageView img;
	ListViewAdpEdit adapter;
	ExecutorService cachedThreadPool;
	int lastItem;
	List<String[]> list;
	LinearLayout alltitle;
	Boolean ifDone=false;
	/**
	 * The page number is appended per request; Settings.name and Data.companyId are read once,
	 * when the activity object is created.
	 */
	String url="http://"+Settings.name+"/index.php?controller=getJson&type=mySupply&cid=2&companyId="+Data.companyId+"&page=";
	ProgressBar bar;
	/**
	 * what is -1 on failure and -10 for an empty page; otherwise msg.obj holds the new rows built
	 * by more().
	 */
	Handler more=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what==-1){
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
			}
			else if(msg.what==-10)
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
			else
			{
				list.addAll((List<String[]>)msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();	
				// Page only advances after a non-empty page, so a failed or empty request asks for
				// the same page next time.
				page+=1;
				// allimg here is the enlarged array from more(), with the old thumbnails copied in
				// and the new slots null.
				adapter.setAllimg(allimg);
				getImg(list);
			}
			if(ifRefresh){
				ifRefresh=false;
				onLoad();
			}
		}
	};
	/**
	 * Result of getJson; what 0 means list and allimg have already been replaced with page-1 data.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what==-1){	//网络异常
				Toast.makeText(context, "数据获取失败", Toast.LENGTH_LONG).show();
			}
			else
			{
				page=1;
				// A new adapter is built because list and allimg are new objects, not the ones the
				// old adapter held.
				adapter=new ListViewAdpEdit(Activity_needManage.this,allimg,list,false);							
				xListView.setAdapter(adapter);				
				if(ifRefresh)
					Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
				getImg(list);								
			}
			bar.setVisibility(View.GONE);
			if(ifRefresh){
				ifRefresh=false;
				onLoad();
			}
		}		
	};
	/**
	 * Posted by every thumbnail thread when it ends, even if it stored nothing.
	 */
	Handler refresh=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.need_mange);
		alltitle=(LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		context=getApplication();
		menu=(Button)findViewById(R.id.menu_2_1);
		menu.setOnClickListener(this);
		edit=(Button)findViewById(R.id.menu_2_2);
		edit.setOnClickListener(this);
		xListView=(XListView)findViewById(R.id.activity_3_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{	
				// Position 0 is ignored and the rest are shifted by one, so tapping position 3
				// opens the supply whose id is list.get(2)[0].
				if(position!=0)
				{
					Intent intent=new Intent(context,Activity_sendneed.class);
					intent.putExtra("supplyId", list.get(position-1)[0]);
					startActivity(intent);
				}
			}
			
		});
		bar=(ProgressBar)findViewById(R.id.progressBar);
		cachedThreadPool=Executors.newCachedThreadPool();
		pj=new ParseJson();
		getJson();
	}
	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.menu_2_1){
			finish();
		}else if(v.getId()==R.id.menu_2_2 && adapter!=null){
			adapter.setIfEdit(!adapter.getIfEdit());
			adapter.notifyDataSetChanged();
		}
	}
	public void getJson()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Jsontem=GetJson.connServerForResult(url+"1");
				// Checked after the blocking call so a reply that arrives after onDestroy is
				// dropped.
				if(ifDone)
					return ;
				if(Jsontem!=null && !Jsontem.equals("error"))
				{
					list=pj.ParseActivity2list(Jsontem);
					// A fresh all-null array, so getImg fetches every thumbnail again.
					allimg=new Bitmap[list.size()];
					handler.sendEmptyMessage(0);
				}
				else
				{
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	
	public void more()
	{		
		new Thread()
		{
			@Override
			public void run()
			{			
				Jsontem=GetJson.connServerForResult(url+(page+1));
				if(Jsontem!=null && !Jsontem.equals("error") && list!=null)
				{
					List<String[]> listtem=pj.ParseActivity2list(Jsontem);				
					// Copies old thumbnails into a larger array: with 10 rows and 10 new ones, the
					// array grows to 20 and indices 0 to 9 keep their bitmaps.
					Bitmap[] bmptem=allimg;
					allimg=new Bitmap[list.size()+listtem.size()];
					for(int i=0;i<bmptem.length;i++){
						allimg[i]=bmptem[i];
					}
					if(listtem.size()==0){
						more.sendEmptyMessage(-10);
					}
				  	else
					more.obtainMessage(0, listtem).sendToTarget();
				}
				else
				{
					more.sendEmptyMessage(-1);
				}
			}
		}.start();		
	}	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Shows "刚刚" as the last refresh time.
		xListView.setRefreshTime("刚刚");
	}
	public void getImg(List<String[]> data){
		for(int i=0;i<data.size();i++){
			if(allimg[i]==null)
			new Thread(i+""){
				@Override
				public void run(){
					// The index comes from the thread name because the changing loop counter i
					// cannot be captured by the anonymous class.
					int indextemp=Integer.parseInt(getName());	//线程名即为该项的索引
					SoftReference<Bitmap> soft=new SoftReference<Bitmap>(small(getHttpBitmap(data.get(indextemp)[2])));
					// Stores only if the activity is alive, the list was not replaced since the
					// download began, the image decoded, and the index still fits the current
					// array.
					if(!ifDone&&data==list&&soft.get()!=null && allimg.length>indextemp)
						allimg[indextemp]=soft.get();
					refresh.sendEmptyMessage(0);
				}
			}.start();
		}
	}
	/**
	 * Returns null if anything fails, which small and getImg treat as no image.
	 */
	public static Bitmap getHttpBitmap(String url)
	{
		URL myFileURL;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try
		{
			myFileURL = new URL(url);

			conn = (HttpURLConnection) myFileURL.openConnection();
			// A 10-second limit on connecting; no read timeout is set.
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			is = conn.getInputStream();			
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e)
		{

			e.printStackTrace();
		} finally {
			GetJson.close(is, conn);
		}
		return bitmap;
	}
	@Override
	public void onRefresh()
	{
		cachedThreadPool.shutdown();
		ifRefresh=true;
		getJson();	
	}
	@Override
	public void onLoadMore()
	{		
		cachedThreadPool.shutdown();
		// Also set for load-more so the more handler calls onLoad and hides the footer.
		ifRefresh=true;
		more();		
	}
	private Bitmap small(Bitmap bmp)
	{
		Bitmap temp=null;
		if(bmp!=null){
			Matrix matrix = new Matrix(); 
			// Each axis is scaled on its own to 120 px, so the aspect ratio is not kept: a 240x60
			// image gets factors 0.5 and 2.
			matrix.postScale(120f/bmp.getWidth(), 120f/bmp.getHeight()); //长和宽放大缩小的比例
			temp= Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		return temp;
	}
	@Override
	public void onDestroy()
	{
		Log.e("allimg",allimg+"");
		// Frees the thumbnail memory before ifDone tells the running threads to stop storing.
		if(allimg!=null){
			for(int i=0;i<allimg.length;i++){
				if(allimg[i]!=null){
					allimg[i].recycle();
				}
			}
		}
		ifDone=true;
		super.onDestroy();
	}
}
