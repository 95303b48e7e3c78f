/*
 * Shows a swipeable welcome carousel of image pages with a row of dot indicators, records in
 * shared preferences that the welcome pages were shown, and opens MainActivity when the user
 * swipes past the last page. onCreate builds one ImageView and one dot TextView per page and hands
 * the views to the pager adapter. A page-change listener recolors the dots through changePage and
 * uses misScrolled to tell whether a drag actually moved the pager.
 */
package com.example.chinazk_tongcheng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.Vf1Adapter;
import com.example.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class WelComAcitivyt1 extends FragmentActivity {
	ViewPager vp;
	Boolean misScrolled;
	LinearLayout pagepoint;
	TextView[] point;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome1);
		SharedPreferences sp = getSharedPreferences("welcomepage", Context.MODE_PRIVATE);
		// The flag is written as soon as the carousel is created, not when the user reaches the
		// end.
		sp.edit().putBoolean("BooleanWelcome", true).commit();
		
		vp = (ViewPager) findViewById(R.id.welcome1_vp);
		RelativeLayout.LayoutParams relay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		vp.setLayoutParams(relay);
		
		pagepoint = (LinearLayout) findViewById(R.id.pageNum);
		List<View> list = new ArrayList<View>();
		RelativeLayout.LayoutParams layoutPoint = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutPoint.setMargins(3, 0, 3, 0);
		// Settings.WelcomePageNum sets both the page count and the dot count, but only indices 0
		// to 3 get an image, so any further pages stay blank.
		point = new TextView[Settings.WelcomePageNum];
		for (int i = 0; i < Settings.WelcomePageNum; i++) {
			ImageView img = new ImageView(this);
			if (i == 0) {
				img.setBackgroundResource(R.drawable.welcomepage1);
			} else if (i == 1) {
				img.setBackgroundResource(R.drawable.welcomepage2);
			} else if (i == 2) {
				img.setBackgroundResource(R.drawable.welcomepage3);
			}else if (i == 3) {
				img.setBackgroundResource(R.drawable.welcomepage4);
			}
			list.add(img);
			// 设置圆点点
			TextView tv = new TextView(this);
			tv.setText("●");
			tv.setTextSize(30);
			if (i == 0) {
				// Orange marks the current page; dot 0 starts highlighted to match the pager's
				// first item.
				tv.setTextColor(Color.rgb(255, 127, 39));
			} else {
				tv.setTextColor(Color.GRAY);
			}
			point[i] = tv;
			pagepoint.addView(tv);
		}
		vp.setAdapter(new Vf1Adapter(list));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int i) {
				changePage(i);
			}
			public void onPageScrolled(int i, float f, int i1) {
			}
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// After a drag misScrolled is false, and it only turns true again if the pager
					// settles onto another page. Reaching idle still false on the last page
					// therefore means a swipe past the end, which opens MainActivity and finishes
					// this screen.
					if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1 && !misScrolled) {
						// 进入MainActivity
						Intent intent = new Intent(WelComAcitivyt1.this, MainActivity.class);
						startActivity(intent);
						WelComAcitivyt1.this.finish();
					}
					// Setting true here keeps later idle events that follow no new drag from
					// launching again.
					misScrolled = true;
					break;// 空闲0
				case ViewPager.SCROLL_STATE_DRAGGING:// 正在滑动1
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING: // 已滑/2
					misScrolled = true;
					break;
				}
			}
		});
	}

	/**
	 * Grays every dot, then highlights the one at num. num stays within point because the adapter
	 * holds exactly one view per dot.
	 */
	public void changePage(int num){
		for(int i=0;i<point.length;i++){
			point[i].setTextColor(Color.GRAY);
		}
		point[num].setTextColor(Color.rgb(255, 127, 39));
	}

}
