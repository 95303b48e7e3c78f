/*
 * Shows a row of category tabs above a ViewPager with one Activity1Frame page per category. The
 * tab list is fetched on a background thread once the main side menu has stopped scrolling. The
 * thread stores the text in Jsontem and posts message 0, and the main-thread handler parses it and
 * calls initview to build the buttons, their underline views and the pages. Tapping a tab moves
 * the pager, and each page change recolours the underlines through changeLine and scrolls the tab
 * strip when needed.
 */
package com.example.chinazk_tongcheng;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.adapter.ListviewAdp;
import com.example.adapter.PagerAdapter;
import com.example.adapter.Vf1Adapter;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.MyListData;
import com.example.data.ParseJson;
import com.example.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class Activity1 extends FragmentActivity implements View.OnClickListener {
	ParseJson parsejson;
	ViewPager vp;
	/**
	 * tabUrl:导航链接
	 */
	private String tabUrl = "http://" + Settings.name
			+ "/index.php?controller=getJson&type=newsClass";
	/**
	 * vpUrl:上边viewpaper的链接，我将其，放在了第一项的数据中
	 */
	private String vpUrl = "";
	LinearLayout titlebg;
	ProgressBar bar;
	String Jsontem;
	Boolean ifDone = false;
	/**
	 * Runs on the main thread. A reply is acted on only while the activity is alive. The string
	 * "error" from GetJson means the request failed. The tab UI is built only if parsing yields at
	 * least one tab, and the progress bar is hidden in every case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0 && !ifDone) {
				if (Jsontem.equals("error")) {
					Toast.makeText(Activity1.this, "您的网络不稳定，请检查网络！",
							Toast.LENGTH_LONG).show();
				} else {
					tabList = parsejson.ParseActivity1Tab(Jsontem);
					if (tabList.size() != 0) {
						initview();
					}
				}
				bar.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * menu按钮
	 */
	Button menu1;
	Button menu2;
	/**
	 * taggroup:存放导航按钮 linegroup:存放导航按钮下线条 scrollview:存放导航条的scrollview
	 */
	LinearLayout taggroup, linegroup;
	HorizontalScrollView scrollview;
	List<View> list;// 存放在viewpaper中的数据
	List<View> LineList;
	Vf1Adapter adapter;
	List<String> scrollurl;
	ListviewAdp adapter1;
	private PagerAdapter mPagerAdapter;
	/**
	 * 一下是选项菜单的选项和动作
	 */
	final static int MENU_MANUAL_REFRESH = 0;
	final static int MENU_DISABLE_SCROLL = 1;
	final static int MENU_SET_MODE = 2;
	final static int MENU_DEMO = 3;
	List<String[]> tabList;
	List<List<String>> listviewData;
	List<MyListData> listviewlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity1);
		// finish() only schedules closing, so the setup below still runs.
		if (Data.ifGo == 0) {
			this.finish();
		}
		vp = (ViewPager) findViewById(R.id.activity1_main_vp);
		list = new ArrayList<View>();
		bar = (ProgressBar) findViewById(R.id.progressBar);
		scrollview = (HorizontalScrollView) findViewById(R.id.activity_1_scrollview);
		LineList = new ArrayList<View>();
		menu1 = (Button) findViewById(R.id.menu_1_1);
		menu1.setOnClickListener(this);
		menu2 = (Button) findViewById(R.id.menu_1_2);
		menu2.setOnClickListener(this);
		titlebg = (LinearLayout) findViewById(R.id.titlebg);
		// Settings.color indexes Data.AllColor and must stay within that array.
		titlebg.setBackgroundColor(Data.AllColor[Settings.color]);
		taggroup = (LinearLayout) findViewById(R.id.acitvity_1_taggroup);
		linegroup = (LinearLayout) findViewById(R.id.acitvity_1_linegroup);
		tabList = new ArrayList<String[]>();
		listviewData = new ArrayList<List<String>>();
		parsejson = new ParseJson();
		// Type 0 is the only message code the handler reacts to.
		getJson(tabUrl, 0);
	}

	/**
	 * 获取互联网json
	 * 
	 * @param url
	 *            链接
	 * @param type
	 *            消息内容
	 */
	public void getJson(final String url, final int type) {
		// Cleared so the handler never sees the reply of an earlier request.
		Jsontem = null;
		new Thread() {
			public void run() {
				System.gc();
				Boolean flag = true;
				// Spins until MainActivity.horizontalMenuView exists and its scroller reports no
				// running animation (computeScrollOffset returns false). Only then is the single
				// request made.
				while (flag) {
					if (MainActivity.horizontalMenuView != null) {
						if (!MainActivity.horizontalMenuView.getScroller()
								.computeScrollOffset()) {
							Jsontem = GetJson.connServerForResult(url);
							flag = false;
						}
					}
				}
				if (Jsontem != null) {
					// ifDone is set in onDestroy and checked again in handleMessage, so a destroyed
					// activity ignores a late message.
					if (!ifDone) {
						handler.sendEmptyMessage(type);
					}
				}
			};
		}.start();
	}

	/**
	 * 初始化viewpaper，
	 */
	public void initview() {
		int i;

		for (i = 0; i < tabList.size(); i++) {
			/**
			 * 为导航添加按钮，并添加点击事件，添加对应的线条
			 */
			int width = Data.ScreenWidth / 3;
			Button button = new Button(this);
			button.setBackgroundColor(Color.argb(0, 200, 200, 200));
			button.setText(tabList.get(i)[1]);
			button.setTextSize(14);
			button.setOnClickListener(this);
			// The button and its underline both carry index i, so onClick and changeLine can map
			// them back to a pager page.
			button.setTag(i);
			View view = new View(this);
			view.setTag(i);
			// Only the first underline starts coloured; the rest stay blank until changeLine runs.
			if (i == 0) {
				view.setBackgroundColor(Data.AllColor[Settings.color]);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					width, ViewGroup.LayoutParams.FILL_PARENT);
			button.setLayoutParams(params);
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
					width, ViewGroup.LayoutParams.FILL_PARENT);
			view.setLayoutParams(params1);
			taggroup.addView(button);
			linegroup.addView(view);

		}
		/**
		 * 初始化viewpaper
		 */
		LayoutInflater inflater = LayoutInflater.from(this);
		mPagerAdapter = new PagerAdapter(this);
		// Keeps up to six pages on each side alive, so their fragments are not rebuilt when
		// swiping back.
		vp.setOffscreenPageLimit(6);
		for (i = 0; i < tabList.size(); i++) {
			Bundle datatem = new Bundle();
			// Each tabList entry holds the category id at [0] and the title at [1]. The id reaches
			// the page as its "cid" argument.
			datatem.putString("cid", tabList.get(i)[0]);
			mPagerAdapter.addTab(Activity1Frame.class, datatem);
		}

		adapter = new Vf1Adapter(list);
		vp.setAdapter(mPagerAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeLine(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 切换标签
	 * 
	 * @param num
	 *            序列
	 */
	public void changeLine(int num) {
		// Colours underline num and greys the others. If the selected underline's left edge is off
		// screen (x < 0 or x >= ScreenWidth), the strip scrolls so that underline starts at the
		// left. For example, with 360 px tabs on a 1080 px screen and no scroll yet, tab 3 sits at
		// x = 1080, which is out of range, so scrollTo(1080, 0) runs.
		for (int i = 0; i < tabList.size(); i++) {
			View view = linegroup.getChildAt(i);
			if (num == i) {
				view.setBackgroundColor(Data.AllColor[Settings.color]);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0];
				if (x >= 0 && x < Data.ScreenWidth) {

				} else {
					scrollview.scrollTo(view.getLeft(), 0);
				}
			} else {
				view.setBackgroundColor(Color.rgb(200, 200, 200));
			}
		}
	}

	/**
	 * 更具点击的按钮找到所在的viewpaper的位置，相应移到viewpaper中
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_1_1) {
			int page = MainActivity.horizontalMenuView.getCurrentPage();
			// Toggles the side menu between pages: current page 0 snaps to 1, and page 1 snaps to
			// 0.
			MainActivity.horizontalMenuView.snapToScreen((page - 1) * -1, false);
		} else if (v.getId() == R.id.menu_1_2) {
			MainActivity.horizontalMenuView.openContentPage1(4);
		} else {
			// Any other click comes from a tab button, whose tag is its page index.
			int tag = Integer.parseInt(v.getTag().toString());
			vp.setCurrentItem(tag);
		}
	}

	@Override
	protected void onDestroy() {
		// Set before teardown so that a reply arriving late is dropped.
		ifDone = true;
		super.onDestroy();
	}

}
