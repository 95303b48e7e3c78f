/*
 * Shows a paged list of the current company's supply entries with thumbnail images, fetched over
 * HTTP and parsed by ParseJson. getJson loads page 1 on a worker thread and posts to handler,
 * which builds the ListViewAdpEdit adapter. Pull-to-load calls more, and the more handler appends
 * the new rows while growing allimg to match list. After each load, getImg starts one thread per
 * row still lacking an image, and refresh stores each scaled bitmap at its row index and redraws.
 * The fields list, allimg and page are shared between worker threads and the handlers, and
 * onDestroy sets ifDone so later load-more results and image writes are dropped.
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

public class Activity_supplyManage extends FragmentActivity implements View.OnClickListener, XListView.IXListViewListener{
	
	List<String[]>list;
	
	Context context;
	ParseJson pj;
	XListView xListView;
	int lastItem;
	ListViewAdpEdit adapter;
	Button menu,edit;
	LinearLayout alltitle;
	ProgressBar bar;
	TextView title,content;
	ImageView img;
	/**
	 * Runs parallel to list: allimg[i] holds the thumbnail for list.get(i), or null until its
	 * download finishes.
	 */
	Bitmap allimg[]; 
	/**
	 * Set by onRefresh and onLoadMore so that whichever handler gets the result stops the
	 * XListView header or footer through onLoad and clears the flag.
	 */
	Boolean ifRefresh=false;
	/**
	 * Number of the last page shown: handler resets it to 1 after a full reload, and more requests
	 * page+1 and increments it only when that page had rows.
	 */
	int page=1;
	ExecutorService cachedThreadPool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.supply_mange);
		alltitle=(LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		this.context=this.getApplication();
		menu=(Button)this.findViewById(R.id.menu_2_1);
		menu.setOnClickListener(this);
		edit=(Button)this.findViewById(R.id.menu_2_2);
		edit.setOnClickListener(this);

		xListView=(XListView)findViewById(R.id.activity_3_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the XListView header, so position n maps to list index n-1;
				// element 0 of the row array is sent as the supply id.
				if(arg2!=0){
					Intent i=new Intent(context,Activity_sendsupply.class);
					i.putExtra("supplyId", list.get(arg2-1)[0]);
					startActivity(i);
				}
				
			}
		});		
		bar=(ProgressBar)findViewById(R.id.progressBar);
		cachedThreadPool = Executors.newCachedThreadPool();
		
		pj=new ParseJson();
		getJson();
	}
	
	public void onClick(View v){
		if(v.getId()==R.id.menu_2_1){
			this.finish();
		}else if(v.getId()==R.id.menu_2_2){
			if(adapter!=null){
				adapter.setIfEdit(!adapter.getIfEdit());
				adapter.notifyDataSetChanged();
			}
		}
	}
	

	/**
	 * A what of -1 means the request failed and -10 means an empty page; any other value carries
	 * the new rows in obj.
	 */
	Handler more=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-1){
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
			}else if(msg.what==-10){
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
			}else{
				List<String[]> listtem=(List<String[]>)msg.obj;
				for(int i=0;i<listtem.size();i++){
					list.add(listtem.get(i));
				}
				// Copies the old bitmaps into an array sized to the grown list so existing
				// thumbnails keep their indices, e.g. 10 rows plus 10 new gives 20 slots with the
				// last 10 null, and getImg then downloads only those.
				Bitmap[] bmptem=allimg;
				allimg=new Bitmap[list.size()];
				for(int i=0;i<bmptem.length;i++){
					allimg[i]=bmptem[i];
				}
				adapter.setAllimg(allimg);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
				page++;
				getImg(list);
			}
			if(ifRefresh){
				ifRefresh=false;
				onLoad();
			}
		};
	};
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			if(msg.what==-1){
				Toast.makeText(context, "数据获取失败", Toast.LENGTH_LONG).show();
			}else{
				// A successful first-page load replaces the adapter wholesale, so any appended
				// pages are dropped and paging restarts at 1.
				page=1;
				adapter=new ListViewAdpEdit(Activity_supplyManage.this, allimg, list,true);
				xListView.setAdapter(adapter);
				if(ifRefresh)Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
				getImg(list);
			}
			// The progress bar is hidden on both success and failure.
			bar.setVisibility(View.GONE);
			if(ifRefresh){
				ifRefresh=false;
				onLoad();
			}
		}
	};
    Handler refresh=new Handler(){
		
    	public void handleMessage(Message msg) {
		
			super.handleMessage(msg);
			// msg.what is the row index; the length check skips a result whose index no longer
			// fits, e.g. after a refresh replaced allimg with a shorter array, and the adapter is
			// notified even when nothing was stored.
			if(!ifDone&&msg.obj!=null&&allimg.length>msg.what){
				allimg[msg.what]=(Bitmap)msg.obj;
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	String Jsontem;
	public void getJson(){
		new Thread(){
			public void run() {
				// Always fetches page 1, since url ends with "page="; list and allimg are both set
				// on this thread before handler is signalled, and a null or "error" reply sends
				// -1.
				Jsontem=GetJson.connServerForResult(url+"1");
				if(Jsontem!=null&&!Jsontem.equals("error")){
						list=pj.ParseActivity2list(Jsontem);
						allimg=new Bitmap[list.size()];
						handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(-1);
				}
			};
		}.start();
	}

	    /**
	     * Built when the activity is created, so Settings.name and Data.companyId are read once;
	     * callers append the page number.
	     */
	    String url="http://"+Settings.name+"/index.php?controller=getJson&type=mySupply&cid=1&companyId="
	+Data.companyId+"&page=";
	public void more(){
		new Thread(){
			public void run() {
				Jsontem=GetJson.connServerForResult(url+(page+1));
				// Nothing is posted after onDestroy; without a first-page list this is treated as
				// a failure, and an empty page sends -10 leaving page unchanged.
				if(!ifDone){
					if(Jsontem!=null&&!Jsontem.equals("error")&&list!=null){
						List<String[]> listtem=pj.ParseActivity2list(Jsontem);
						if(listtem.size()==0){
							more.sendEmptyMessage(-10);
							return;
						}
						more.obtainMessage(0, listtem).sendToTarget();
					}else{
						more.sendEmptyMessage(-1);
					}
				}
			};
		}.start();
	}

	Boolean ifDone=false;
	private void onLoad() {
		
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	
	/**
	 * Element 2 of each row is its image URL; the row index travels in the thread name and is
	 * parsed back in run.
	 */
	public void getImg(final List<String[]> data){
		for(int i=0;i<data.size();i++){
			if(allimg[i]==null){
				final String imgUrl=data.get(i)[2];
				new Thread(i+""){
					@Override
					public void run() {
						int indextemp=Integer.parseInt(this.getName());
						
						SoftReference<Bitmap> soft=new SoftReference<Bitmap>(small(Activity_supplyManage.getHttpBitmap(imgUrl)));
						// Only posts if data is still the current list object, so downloads
						// started for a list that getJson has since replaced are discarded;
						// load-more appends to the same list and keeps them.
						if(data==list)refresh.obtainMessage(indextemp, soft.get()).sendToTarget();
					}
				}.start();
			}
		}
	}
	
	
	/**
	 * Returns null on any exception or undecodable stream; the connect timeout is 10 seconds, and
	 * the stream and connection go to GetJson.close on every path.
	 */
	public static Bitmap getHttpBitmap(String url){     
        Bitmap bitmap = null;   
        HttpURLConnection conn = null;
        InputStream is = null;
        try{
          URL myFileURL = new URL(url);    
          conn = (HttpURLConnection)myFileURL.openConnection();       
          conn.setConnectTimeout(10000);           
          conn.setDoInput(true);     
          conn.setUseCaches(false);        
          is = conn.getInputStream();     
          bitmap = BitmapFactory.decodeStream(is);   
        } catch (Exception e){  
            e.printStackTrace();
       } finally {
            GetJson.close(is, conn);
       }  
        return bitmap;
   } 
	
	/**
	 * Pull-to-refresh reloads page 1 with ifRefresh set so handler ends the header animation.
	 */
	public void onRefresh() {
		cachedThreadPool.shutdown();
		ifRefresh=true;
		getJson();
		
	}

	
	/**
	 * Load-more sets ifRefresh so the more handler ends the footer animation via onLoad.
	 */
	public void onLoadMore() {
		cachedThreadPool.shutdown();
		
		ifRefresh=true;
		more();
	}
	
	/**
	 * Scales to exactly 120x120 without keeping the aspect ratio, e.g. 240x480 uses factors 0.5
	 * and 0.25; null input gives null.
	 */
	private Bitmap small(Bitmap bmp){
		Bitmap temp=null;
		if(bmp!=null){
			Matrix matrix = new Matrix();   
	        matrix.postScale(120/(float)bmp.getWidth(),120/(float)bmp.getHeight()); //长和宽放大缩小的比例 
	        temp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(), bmp.getHeight(), matrix, true); 
		}
		return temp;
	}
	
	
	/**
	 * Recycles every non-null thumbnail, then sets ifDone so the refresh handler stops storing
	 * into allimg and more threads post nothing.
	 */
	public void onDestroy() {
		Log.e("allimg",allimg+"");
		if(allimg!=null){
			for(int i=0;i<allimg.length;i++){
				if(allimg[i]!=null) allimg[i].recycle();
			}
		}
		
		ifDone=true;
		super.onDestroy();
	}
}
