/*
 * Hosts three tabs ("全部", "供应", "求购") in a ViewPager, each page being an Activity2sortFrame that
 * receives its tab index as "num" together with the bcid and scid taken from the launching intent.
 * initview builds one button and one indicator line per tab in two parallel rows and tags each
 * with its index. Tapping a button moves the pager to that index, and a page change calls
 * changeLine to restyle the buttons and scroll the selected line into view. The menu button closes
 * the activity.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.adapter.PagerAdapter;
import com.example.data.Data;
import com.example.data.SaveBitmap;
import com.example.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class Activity2sort_snlist extends FragmentActivity implements View.OnClickListener{
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;
	private PagerAdapter mPagerAdapter;
	ViewPager vp;
	/**
	 * The number of labels sets how many buttons, lines and fragment pages are created.
	 */
	String[] tab = { "全部", "供应", "求购"};
	List<View> list,LineList;
	List<List<String>> listviewData;
	Button menu1;
	LinearLayout taggroup,linegroup,alltitle;
	HorizontalScrollView scrollview;
	String Jsontem;
	private String adUrl="http://"+Settings.name+"/index.php?controller=getJson&type=adList";
	ProgressBar bar;
	SaveBitmap sb;
	String bcid,scid;
	
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);  
		setContentView(R.layout.activity2sortsnlist);   
		alltitle = (LinearLayout)findViewById(R.id.alltitle);
		
		// The title bar color comes from the palette entry selected by Settings.color.
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		Intent intent = getIntent();
		bcid = intent.getStringExtra("bcid");
		scid = intent.getStringExtra("scid");
		vp = (ViewPager) findViewById(R.id.activity2_main_vp);
		list = new ArrayList<View>();   
		bar = (ProgressBar)findViewById(R.id.progressBar);
		scrollview = (HorizontalScrollView)findViewById(R.id.activity_1_scrollview);
		LineList = new ArrayList<View>();
		
		menu1 = (Button)findViewById(R.id.menu_1_1);
		menu1.setOnClickListener(this);
		taggroup = (LinearLayout)findViewById(R.id.acitvity_1_taggroup);
		linegroup = (LinearLayout)findViewById(R.id.acitvity_1_linegroup);
		listviewData = new ArrayList<List<String>>();
		initview();
	}

	public void initview() {

		//创建标签按钮和指示线
		for(int i=0;i<tab.length;i++){
			// Each tab is one third of the screen wide, so the three tabs fill the width.
			int width =Data.ScreenWidth/3;
			Button tv = new Button(this);
			tv.setText(tab[i]);
			tv.setTextSize(14);
			tv.setOnClickListener(this);
			// The tag stores the tab index, which onClick parses to choose the page; the line
			// carries the same index.
			tv.setTag(i);
			View line = new View(this);
			line.setTag(i);
			line.setBackgroundColor(Data.AllColor[Settings.color]);
			// The selected tab gets a fully transparent background and the others white, the same
			// scheme changeLine applies later.
			if(i==0)
				tv.setBackgroundColor(Color.argb(0, 200, 200, 200));
			else 
				tv.setBackgroundColor(Color.WHITE);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
			tv.setLayoutParams(params);
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
			line.setLayoutParams(params1);
			taggroup.addView(tv);
			linegroup.addView(line);
		}
		//添加页卡视图
		LayoutInflater mInflater = LayoutInflater.from(this);

		mPagerAdapter = new PagerAdapter(this);
		// A limit of 3 with three pages keeps every fragment attached, so switching tabs does not
		// recreate them and refetch their data.
		vp.setOffscreenPageLimit(3);
		for (int i = 0; i < tab.length; i++) {
			Bundle datatem = new Bundle();
			// The tab index goes in as a string; the fragment turns "0" into an empty cid.
			datatem.putString("num", i+"");
			datatem.putString("bcid", bcid);
			datatem.putString("scid", scid);
			mPagerAdapter.addTab(Activity2sortFrame.class, datatem);
		}

		vp.setAdapter(mPagerAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				changeLine(arg0);
			}

		});
	}

	/**
	 * Resets every line to the theme color and restyles every button. For the selected index it
	 * reads the line's on-screen x, and if that lies outside 0 to ScreenWidth-1 it scrolls to the
	 * line's left edge.
	 */
	public void changeLine(int num){
		for(int i=0;i<tab.length;i++){
			
			View view = (View)linegroup.getChildAt(i);
			Button textview = (Button)taggroup.getChildAt(i);
			view.setBackgroundColor(Data.AllColor[Settings.color]);
			if(num==i){
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0];
				if(x<0||x>=Data.ScreenWidth){
					scrollview.scrollTo(view.getLeft(), 0);
				}
				textview.setBackgroundColor(Color.argb(0, 200, 200, 200));
			}
			else {
				textview.setBackgroundColor(Color.WHITE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.menu_1_1)
		{
			this.finish();
		}
		else{
			// Apart from menu_1_1, only the tab buttons use this listener, and each of them
			// carries a numeric tag.
			int tag = Integer.parseInt(v.getTag().toString());
			vp.setCurrentItem(tag);
		}
	}
}
