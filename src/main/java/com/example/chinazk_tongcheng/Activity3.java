/*
 * Lists companies from the server's company JSON endpoint, with pull-to-refresh and load-more.
 * getJson fetches page 1 on a new thread, parses it into list there, and posts 0 or -1 to handler,
 * which hides the progress bar and builds a new ListviewAdpCompany. more fetches page+1 and passes
 * the parsed rows to the more handler in Message.obj; that handler appends them and advances page.
 * ifRefresh blocks overlapping refresh and load-more requests, and ifDone, set in onDestroy, stops
 * getJson's thread from posting. The menu button pages MainActivity's shared horizontal menu.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ListviewAdpCompany;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;
import com.llc.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class Activity3 extends FragmentActivity  implements XListView.IXListViewListener,View.OnClickListener{
	List<String[]> list;
	XListView xListView ;
	Context context;
	String Jsontem; 
	ProgressBar bar;
	ListviewAdpCompany adapter;
	ParseJson pj;
	TextView title,content;
	Button need,menu,add,supply;
	LinearLayout alltitle;
	/**
	 * Busy flag set by onRefresh and onLoadMore and cleared by the handlers.
	 */
	Boolean ifRefresh=false;
	/**
	 * Highest page shown; getJson always resets it to 1 and more requests page+1.
	 */
	int page = 1;
	Boolean ifDone = false;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);  
		setContentView(R.layout.activity3);  
		alltitle = (LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		// finish() does not return, so the rest of onCreate still runs and starts a fetch.
		if(Data.ifGo==0)
			finish();
		title = (TextView)findViewById(R.id.list_cell_title);
		content=(TextView)findViewById(R.id.list_cell_content);
		
		context = getApplicationContext();
		xListView = (XListView)findViewById(R.id.activity_3_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the header, so list entry arg2-1 supplies the companyId from
				// column 0.
				if(arg2!=0){
					Intent intent = new Intent(context,Activity3content.class);
					intent.putExtra("companyId", list.get(arg2-1)[0]);
					startActivity(intent);
				}
			}
		});
		
		bar = (ProgressBar)findViewById(R.id.progressBar);
		menu = (Button)findViewById(R.id.menu_2_1);
		menu.setOnClickListener(this);
		// Starts empty so list is never null before the first response arrives.
		list= new ArrayList<String[]>();
		pj = new ParseJson();
		getJson();
	}

	public void setView(){
			adapter = new ListviewAdpCompany(list, context);
			xListView.setAdapter(adapter);
	}

	public void getJson() {
		Thread thread;
		thread = new Thread() {
			public void run() { 
				Jsontem = GetJson
						.connServerForResult("http://"+Settings.name+"/index.php?controller=getJson&type=company&page=1");
				if(!ifDone){
					if (Jsontem!=null&&!Jsontem.equals("error")) {
						// The parsed list is assigned on the worker thread before the message is
						// posted.
						list = pj.ParseActivity3list(Jsontem);
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(-1);
					}
				}
			}
		};
		thread.start();
	}
	/**
	 * what -1 reports a network failure; anything else resets page and rebuilds the adapter from
	 * list. Both paths hide the progress bar and end a pending refresh.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-1)
			{
				if(ifRefresh){
					onLoad();
					ifRefresh=false;
				}
				Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();
				bar.setVisibility(View.GONE);
			}
			else{
				if(ifRefresh){
					onLoad();
					ifRefresh=false;
					Toast.makeText(context, "刷新完成", Toast.LENGTH_LONG).show();
				}
				bar.setVisibility(View.GONE);
				page = 1;
				setView();
			}
		}
	};
	Handler more = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-1)
			{
				Toast.makeText(context, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();
			}
			else if(msg.what==-10)
			{
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
			}	
			else{
				List<String[]> listtem = (List<String[]>) msg.obj;
				for(int i=0;i<listtem.size();i++)
					list.add(listtem.get(i));
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
				page++;
			}
			// Every outcome clears the busy flag, so the next pull or load-more is accepted.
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
				Jsontem=GetJson.connServerForResult("http://"+Settings.name+"/index.php?controller=getJson&type=company&page="+(page+1));
				// A null adapter means no first load has been shown yet, and this case is reported
				// as a network failure.
				if (Jsontem==null||Jsontem.equals("error")||adapter==null) {
					more.sendEmptyMessage(-1);
				} else {
					List<String[]> listtem = pj.ParseActivity3list(Jsontem);
					// Entries are passed to the handler, which appends them on the main thread.
					if(listtem.size()==0)
						more.sendEmptyMessage(-10);
					else{
						more.obtainMessage(0, listtem).sendToTarget();
					}
				}
			}  
		}.start();

	}
	@Override
	public void onRefresh() {
		if (!ifRefresh) {
			ifRefresh = true;
			getJson();
		}
	}

	@Override
	public void onLoadMore() {
		// Unlike the fragment, list is never null here, so only the busy flag is checked.
		if (!ifRefresh) {
			ifRefresh = true;
			more();
		}
	}

	private void onLoad() { 
		xListView.stopRefresh(); 
		xListView.stopLoadMore(); 
		xListView.setRefreshTime("刚刚");  
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.menu_2_1)
		{
			// This local page shadows the field. snapToScreen((page-1)*-1) toggles between two
			// screens: from page 0 it snaps to 1, from page 1 to 0.
			int page = MainActivity.horizontalMenuView.getCurrentPage();
			MainActivity.horizontalMenuView.snapToScreen((page - 1) * -1,false);
		}
	}
	protected void onDestroy(){
		// After this, a finishing getJson thread posts nothing.
		ifDone = true;
		super.onDestroy();
	}
}
