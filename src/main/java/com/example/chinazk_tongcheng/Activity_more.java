/*
 * Shows the "more" menu: a four-row list whose rows open the about page, open the contact page,
 * dial a phone number and open a share dialog. `getJson` fetches site info and share text from two
 * server endpoints on a worker thread and stores the parsed results in `about` and `shareContent`.
 * It then messages `handler`, which sets the list adapter and copies two info strings into `Data`
 * on the main thread. The title-bar button toggles the page of `MainActivity.horizontalMenuView`.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.adapter.ListviewAdpMore;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;

public class Activity_more extends FragmentActivity
{
	ListView lv;
	/**
	 * Filled by `ParseAbout`. Index 0 goes to `Data.aboutMe`, 1 to `Data.callMe`, and 2 is the
	 * number dialled from row 2.
	 */
	String[] about;
	ProgressBar bar;
	Button menu;
	String JsonAbout;
	String JsonShare;
	ParseJson pj;
	String shareContent;
	/**
	 * What -1 means either request failed; what 0 means both replies were parsed. The bar is
	 * hidden in both cases.
	 */
	Handler handler=new Handler(){
	    public void handleMessage(Message msg){  
	        super.handleMessage(msg); 
	        if(msg.what==-1)
	        {
	        	Toast.makeText(Activity_more.this, "数据获取失败", Toast.LENGTH_LONG).show();
	        }
	        else
	        {
	        	// The adapter gets only the context, not the fetched data.
	        	ListviewAdpMore adapter=new ListviewAdpMore(Activity_more.this);
        		lv.setAdapter(adapter);
        		Data.aboutMe=about[0];
        		Data.callMe=about[1];
	        }
        	bar.setVisibility(View.GONE);
		}  
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		LinearLayout alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		// `finish()` does not return early, so the rest of `onCreate` still runs when `Data.ifGo`
		// is 0.
		if(Data.ifGo==0){finish();};
		// The SDK is initialised here, before `showOnekeyshare` can be reached from a list tap.
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		lv=(ListView)findViewById(R.id.activity_more_list);
		bar = (ProgressBar)findViewById(R.id.progressBar);
		menu  = (Button)findViewById(R.id.menu_2_1);
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Maps page 0 to 1 and page 1 to 0, so each tap flips between the first two
				// screens, e.g. (0-1)*-1 = 1.
				int index=(MainActivity.horizontalMenuView.getCurrentPage()-1)*-1;
				MainActivity.horizontalMenuView.snapToScreen(index,false);
			}
		});
		pj=new ParseJson();
		getJson();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if(arg2==0)
				{
					Intent intent=new Intent(Activity_more.this,Activity_aboutMe.class);
					startActivity(intent);
				}
				else if(arg2==1)
				{
					Intent intent=new Intent(Activity_more.this,Activity_callMe.class);
					startActivity(intent);
				}
				else if(arg2==2)
				{
					Intent intent = new Intent();        
					intent.setAction(Intent.ACTION_DIAL);     
					// The dial action only opens the dialer with the number filled in; it does not
					// place the call.
					intent.setData(Uri.parse("tel:"+about[2]));
					startActivity(intent);
				}
				else if(arg2==3)
				{
					// A null platform and `silent` false leave the choice of platform to the user
					// in the share dialog.
					showOnekeyshare(null, false,shareContent);
				}
			}
		});
	}
	public void getJson()
	{
		new Thread() {
            public void run() { 
            	JsonAbout=GetJson.connServerForResult("http://"+Settings.name+"/index.php?controller=getJson&type=webInfo");
            	JsonShare=GetJson.connServerForResult("http://"+Settings.name+"/index.php?controller=getJson&type=webShare");
            	// Both requests run one after the other, and both must succeed before either
            	// result is parsed.
            	if(!JsonAbout.equals("error")&&!JsonShare.equals("error"))
            	{
            		// Parsing happens on the worker thread, so `handler` only reads the finished
            		// fields.
            		about=pj.ParseAbout(JsonAbout);
            		shareContent=pj.ParseShare(JsonShare);
            		handler.sendEmptyMessage(0);
            	}
            	else
            	{
            		handler.sendEmptyMessage(-1);
            	}
            	
            }
		}.start();
	}
	/**
	 * Builds a `OnekeyShare` with notification icon, title, text, image, link, comment, site and
	 * location, then shows it. `platform` is set only when non-null; otherwise the user picks one
	 * in the dialog.
	 */
	public void showOnekeyshare(String platform, boolean silent,String content)
	{
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle("行业版分享");
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText(content); 
		oks.setImageUrl("http://img.appgo.cn/imgs/sharesdk/content/2013/07/25/1374723172663.jpg");
		oks.setUrl("http://sharesdk.cn");
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setVenueName("Southeast in China");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setLatitude(23.12262f);
		oks.setLongitude(113.37234f);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(Activity_more.this);
	}
}
