/*
 * Shows a paged message list in an `XListView` that supports pull-to-refresh and load-more.
 * `getJson` fetches page 1 on a worker thread and replaces `list`, and `handler` then rebuilds the
 * adapter and resets `page` to 1. `more` fetches page `page+1` and hands the rows to the `more`
 * handler, which appends them to the same list and advances `page`. `ifRefresh` marks a pull
 * gesture in progress, so whichever handler answers clears it and calls `onLoad` to stop the
 * list's spinners. Tapping a row opens `Activity_Msg_content` with that row's id.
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

public class Activity_msgList extends FragmentActivity
implements XListView.IXListViewListener, View.OnClickListener
{
	Button menu;
	Button need;
	Button supply;
	Button add;
	TextView title;
	TextView content;
	ProgressBar bar;
	List<String[]> list;
	String Jsontem;
	ParseJson pj;
	ListviewAdpCompany adapter;
	Context context;
	/**
	 * Set by both `onRefresh` and `onLoadMore`. The first load from `onCreate` leaves it false, so
	 * no spinner is stopped then.
	 */
	Boolean ifRefresh=false;
	XListView xListView;
	/**
	 * The last page shown. It is reset to 1 after a full load and incremented only after a
	 * non-empty append.
	 */
	int page=1;
	/**
	 * The page number is appended to the string, e.g. `url+1` ends in "page=1".
	 */
	String url="http://"+Settings.name+"/index.php?controller=getJson&type=minfoList&page=";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msglist);
		LinearLayout alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		title=(TextView) findViewById(R.id.list_cell_title);
		content=(TextView) findViewById(R.id.list_cell_content);
		context=getApplicationContext();
		xListView = (XListView) findViewById(R.id.activity_msg_list);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Position 0 is the list header, so position n maps to `list` index n-1, e.g.
				// position 3 opens `list.get(2)`.
				if(arg2!=0)
				{
					Intent intent=new Intent(context,Activity_Msg_content.class);
					// The first element of each parsed row serves as the message id.
					intent.putExtra("mId", list.get(arg2-1)[0]);
					startActivity(intent);
				}
			}
		});
		bar=(ProgressBar)findViewById(R.id.progressBar);
		menu=(Button) findViewById(R.id.menu_2_1);
    	menu.setOnClickListener(this);
    	list=new ArrayList<String[]>();
    	pj=new ParseJson();
		getJson();
	}
	public void setView()
	{
		// A new adapter is built on each full load because `getJson` replaces `list` with a new
		// object; appends reuse this adapter.
		adapter=new ListviewAdpCompany(list,context);
		xListView.setAdapter(adapter);
	}
	public void getJson()
	{
		new Thread() {
            public void run() { 
            	Jsontem=GetJson.connServerForResult(url+1);
				if(Jsontem==null||Jsontem.equals("error"))
				{
					handler.sendEmptyMessage(-1);
				}
				else
				{
					// Assigned on the worker thread. The adapter still shows the old list until
					// `setView` runs in the handler.
					list=pj.ParseActivityMsgList(Jsontem);
					handler.sendEmptyMessage(0);
				}
            }
		}.start();
	}
	public void more()
	{
		new Thread() {
			public void run() { 
				// The parentheses matter: on page 1, `url+page+1` would give "page=11", while
				// `url+(page+1)` gives "page=2".
				Jsontem=GetJson.connServerForResult(url+(page+1));
				if(Jsontem==null||Jsontem.equals("error")||list==null)
				{
					more.sendEmptyMessage(-1);
				}
				else
				{
					List<String[]> listtem=pj.ParseActivityMsgList(Jsontem);
					// An empty page is reported as -10, and `page` is left unchanged.
					if(listtem.size()==0)
					{
						more.sendEmptyMessage(-10);
					}
					else
					{
						// The new rows travel in `msg.obj`, so `list` itself is only changed on
						// the main thread.
						more.obtainMessage(0, listtem).sendToTarget();
					}
				}
			}
		}.start();
	}
	  /**
	   * What -1 means the fetch failed; any other what means `list` holds fresh page-1 data. The
	   * bar is hidden either way.
	   */
	  Handler handler=new Handler(){  
		        public void handleMessage(Message msg){  
		            super.handleMessage(msg); 
		            if(msg.what==-1)
		            {
		            	Toast.makeText(context, "数据获取失败", Toast.LENGTH_LONG).show();
		            	if(ifRefresh){
		            	ifRefresh=false;
		            	onLoad();}
		            	bar.setVisibility(View.GONE);
		            	
		            }
		            else
		            {
		            	if(ifRefresh){onLoad();
		            	ifRefresh=false;
		            	// The completion toast appears only for a pull gesture, not for the first
		            	// load.
		            	Toast.makeText(context, "刷新完成", Toast.LENGTH_LONG).show();}
		            	bar.setVisibility(View.GONE);
		            	// The list now holds only the first page, so the next load-more asks for
		            	// page 2.
		            	page=1;
		            	setView();
		            }
			   }  
						};  
	 /**
	  * What -1 means the fetch failed, -10 means an empty page, and 0 carries the new rows in
	  * `obj`.
	  */
	 Handler more=new Handler(){  
		        public void handleMessage(Message msg){  
		            super.handleMessage(msg); 
		            if(msg.what==-1)
		            {
		            	Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
		            }
		            else
		            {
		            	if(msg.what==-10)
		            	{
		            		Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
		            	}
		            	else
		            	{
		            		List<String[]> listtem=(List<String[]>)msg.obj;
		            		for(int i=0;i<listtem.size();i++)
		            		{
		            			list.add(listtem.get(i));
		            		}
		            		// Works because `list` is the same object the current adapter was
		            		// built from.
		            		adapter.notifyDataSetChanged();
		            		Toast.makeText(context, "加载成功", Toast.LENGTH_LONG).show();
		            		page++;
		            	}
		            }
		            // Runs after every outcome, so the footer spinner always stops.
		            if(ifRefresh){
		            	ifRefresh=false;
		            	onLoad();}
		        }  
				};  
	@Override
	public void onRefresh() 
	{
		ifRefresh=true;
		getJson();
	}
	@Override
	public void onLoadMore()
	{
		// Sets the same flag as a refresh, so the `more` handler knows to stop the indicators.
		ifRefresh=true;
		more();
	}
	private void onLoad() 
	{
		// Both header and footer spinners are stopped, since one flag covers both gestures.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	public void onClick(View v) {
		switch(v.getId())
    	{
    	// The title-bar button is the only registered click target and closes the screen.
    	case R.id.menu_2_1:
			finish();
    	}
	}

}
