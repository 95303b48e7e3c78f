/*
 * Shows a paged list of entries fetched as JSON from a server URL built from the fragment's "num",
 * "bcid" and "scid" arguments. The first load and pull-to-refresh both go through getJson, which
 * fetches page 1 on a cached thread pool and posts 0 or -1 to handler; handler parses the response
 * into list and installs a new ItemAdapter. Load-more goes through more, which fetches page+1 on
 * its own thread and parses it into listtem; the more handler then appends those rows and advances
 * page. Refresh and load-more are not started while ifRefresh is set, and ifDone, set in
 * onDestroy, stops getJson's worker from posting results.
 */
package com.example.chinazk_tongcheng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class Activity2sortFrame extends Fragment implements XListView.IXListViewListener{
	private View viewFragment;
	private Bundle bundle;
	/**
	 * Shared singleton loader; onCreateView initializes it before any row asks it for an image.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private XListView xListView = null;
	Context context;
	ItemAdapter adapter;
	ParseJson parsejson;
	/**
	 * ListJsontem holds the latest raw response; worker threads write it and handler reads it, so
	 * a response from one request can be overwritten by the next.
	 */
	String ListJsontem,num;
	private List<String[]> list;
	/**
	 * ifRefresh stays true from the start of a pull refresh or load-more until its handler
	 * finishes; ifDone becomes true only in onDestroy.
	 */
	Boolean ifRefresh,ifDone;
	SaveBitmap sb;
	ReadTxt rt;
	ExecutorService cachedThreadPool;
	/**
	 * Parsed rows of the last page fetched by more, read by the more handler when it receives any
	 * message other than -1 or -10.
	 */
	List<String[]> listtem;
	/**
	 * Highest page already shown; more requests page+1, and a successful refresh resets this to 1.
	 */
	int page = 1;
	private String listUrl;
	String scid,bcid,AdJsontem;
	DisplayImageOptions options;
	SoftReference<ListviewAdp> soft ;
	
	public View onCreateView(LayoutInflater inflater,  
			ViewGroup container,Bundle savedInstanceState) {  
		// Shows a stub while loading and a fallback image for an empty or failed URI, caches in
		// memory and on disc, and rounds corners with radius 20.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.begins)
		.showImageForEmptyUri(R.drawable.beginx)
		.showImageOnFail(R.drawable.beginx) 
		.cacheInMemory(true) 
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		viewFragment = inflater.inflate(R.layout.one_view1, null);
		bundle = getArguments();
		context = getActivity();
		parsejson = new ParseJson();
		initViews();
		// 返回我们加载后的布局  
		return viewFragment;  
	}  

	public void initViews() {
		xListView = (XListView) viewFragment.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);

		ifDone=false;
		ifRefresh=false;
		// Tab "0" becomes an empty cid, so the URL carries "cid=&bcid=..." and the server filter
		// is left blank.
		num = bundle.getString("num");
		if(num.equals("0"))
			num="";
		bcid = bundle.getString("bcid");
		scid = bundle.getString("scid");
		Log.e("num", num+"."+bcid+"."+scid);
		// The URL ends in "page=" so a page number can be appended, e.g. listUrl+"1" for the first
		// page.
		listUrl="http://"+Settings.name+"/index.php?controller=getJson&type=supply&cid="+num+"&bcid="+bcid+"&scid="+scid+"&page=";
		Log.e("Activity2url", listUrl);
		String listUrltem = listUrl+"1";
		// The pool lives for the fragment's lifetime; onDestroy shuts it down.
		cachedThreadPool = Executors.newCachedThreadPool();
		sb = new SaveBitmap();
		rt = new ReadTxt();
		// The initial load does not set ifRefresh, so handler skips the refresh-completion branch
		// for it.
		getJson(listUrltem);
		xListView.setXListViewListener(this);  
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the list header, so rows are offset by one: tapping position 3
				// opens list entry 2, passing column 0 as the supplyId extra.
				if(arg2!=0){
					Intent intent = new Intent(context,Activity_CompanySNContent.class);
					intent.putExtra("supplyId", list.get(arg2-1)[0]);
					startActivity(intent);
				}
			}

		});
	}

	public void onRefresh() { 
		// A pull while another request is pending is ignored.
		if (!ifRefresh) {;
		ifRefresh = true;
		String listUrltem = listUrl+"1";
		getJson(listUrltem);
		}
	}

	public void onLoadMore() {
		// Load-more needs list to exist, because the more handler appends to it.
		if (!ifRefresh&&list!=null) {
			ifRefresh = true;
			more();
		}
	}

	/**
	 * Collapses both the header and the footer and stamps the refresh label.
	 */
	private void onLoad() { 
		xListView.stopRefresh(); 
		xListView.stopLoadMore(); 
		xListView.setRefreshTime("刚刚");  
	} 
	public void getJson(final String url) {
		ListJsontem=null;
		AdJsontem=null;
		cachedThreadPool.execute(new Runnable(){
			@Override
			public void run() {
				ListJsontem = GetJson.connServerForResult(url);
				// After onDestroy sets ifDone, the result is dropped instead of being posted; the
				// reply "error" is reported as -1.
				if(!ifDone){ 
					if (!ListJsontem.equals("error")) {					
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(-1);
					}
				}
			}

		});
	}
	/**
	 * what 0 replaces the whole list with the parsed page and a new adapter, what 2 only redraws
	 * the current adapter, and what -1 ends any pending refresh and reports failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				// Replacing list drops rows added by load-more; page is reset only in the refresh
				// branch, and on the first load it is already 1.
				list = parsejson.ParseActivity2list(ListJsontem);
				adapter = new ItemAdapter();
				xListView.setAdapter(adapter);
				if(ifRefresh){
					onLoad();
					ifRefresh=false;
					page = 1;
					Toast.makeText(context, "刷新完成", Toast.LENGTH_LONG).show();
				}
			}
			else if(msg.what==2){
				adapter.notifyDataSetChanged();
			}
			else if(msg.what==-1){
				if(ifRefresh){
					onLoad();
					ifRefresh=false;
				}
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Receives -1 for a failed fetch, -10 for an empty page, and any other value for rows in
	 * listtem, which are appended before page is advanced.
	 */
	Handler more = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-1)
			{
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
			}
			else if(msg.what==-10)
			{
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
			}	
			else{
				for(int i=0;i<listtem.size();i++)
					list.add(listtem.get(i));
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
				page++;
			}
			// Every outcome clears the busy flag and collapses the footer, so another load-more
			// can start.
			if(ifRefresh){
				ifRefresh=false;
				onLoad();
			}
		}
	};
	public void more() {
		new Thread() {
			@Override
			public void run() {  
				// page advances only after a successful append, so a failed or empty fetch leaves
				// it unchanged and the next load-more asks for the same page; with page 2 this
				// requests page 3.
				ListJsontem=GetJson.connServerForResult(listUrl+(page+1));
				if (ListJsontem==null||ListJsontem.equals("error")) {
					more.sendEmptyMessage(-1);
				} else {
					listtem = parsejson.ParseActivity2list(ListJsontem);
					// An empty parsed page is read as the end of the data.
					if(listtem.size()==0)
						more.sendEmptyMessage(-10);
					else{
						more.sendEmptyMessage(0);
					}
				}
			}  
		}.start();

	}

	/**
	 * Each entry is a String[] whose index 1 is the title, 2 the image URL and 3 the content text.
	 */
	class ItemAdapter extends BaseAdapter{
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] data = list.get(position);
			// Inflates a fresh row on every call without using convertView.
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_cell, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			view.setLayoutParams(params);
			if (data != null) {
				ImageView im = (ImageView) view
						.findViewById(R.id.list_cell_img);
				// The image is a square one third of the screen width, e.g. 360×360 on a 1080-wide
				// screen.
				LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
						Data.ScreenWidth / 3, Data.ScreenWidth / 3);
				im.setLayoutParams(paramsImg);
				TextView tv1 = (TextView) view
						.findViewById(R.id.list_cell_title);
				tv1.setText(data[1]);
				TextView tv2 = (TextView) view
						.findViewById(R.id.list_cell_content);
				tv2.setText(data[3]);
				tv2.setVisibility(View.VISIBLE);

				// Loads asynchronously; the listener fades the image in only the first time its
				// URI is shown.
				imageLoader.displayImage(list.get(position)[2], im, options, animateFirstListener);

			}
			return view;
		}

	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of already-faded URIs is shared by every adapter and lasts beyond
		 * a single fragment.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade-in.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	public void onDestroy() { 
		// shutdownNow interrupts running getJson tasks; threads started by more are separate and
		// are not stopped here.
		cachedThreadPool.shutdownNow();
		cachedThreadPool = null;
		ifDone = true;
		soft=null;
		super.onDestroy();
	}   
}
