/*
 * Works as a two-level category picker built the same way. With no bcid extra it loads the main
 * categories, and choosing one starts a nested instance of this activity with that bcid and its
 * name, which loads the subcategories. getJson fetches on a worker thread, fills data from the
 * parsed rows and posts message 0, so handler sets the adapter on the main thread. Choosing a
 * subcategory returns bcid, scid and both names with result code 9, and the outer level forwards
 * that result and closes as well.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.adapter.ListViewAdpSort;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserSort extends FragmentActivity {
	Button back;
	ListView listview;
	/**
	 * Names shown in the list are kept in the same order as list, so a clicked position selects
	 * the matching parsed row.
	 */
	List<String> data;
	String Jsontem;
	ParseJson pj;
	/**
	 * In each parsed row, index 0 is the id, index 1 the main category name and index 2 the
	 * subcategory name.
	 */
	List<String[]> list;
	String bcid;
	String bcidName;
	String scid;
	String scidName;
	String url;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity2sort);
		LinearLayout alltitle=(LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		pj = new ParseJson();
		Intent intent = getIntent();
		bcid = intent.getStringExtra("bcid");
		bcidName = intent.getStringExtra("bcidName");
		// At the top level bcid is null, so this logs "null.".
		Log.e("bcid", bcid + ".");
		// 如果大类编号是空的话,取出所有大类
		if (bcid == null) {
			url = "http://" + Settings.name
					+ "/index.php?controller=getJson&type=bclass";
		} // 反正不是空取出小类
		else {
			url = "http://" + Settings.name
					+ "/index.php?controller=getJson&type=sclass&parentId="
					+ bcid;
		}
		Log.e("地址", url);
		data = new ArrayList<String>();
		getJson();

		listview = (ListView) findViewById(R.id.activity2_sort_listview);
		back = (Button) findViewById(R.id.menu_1_1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// 如果选择的是第一级大类，打开第二级小类
				if (bcid == null) {
					Intent intent = new Intent(ActivityUserSort.this,
							ActivityUserSort.class);
					Bundle bundle = new Bundle();
					bundle.putString("bcid", list.get(position)[0]);
					bundle.putString("bcidName", list.get(position)[1]);
					intent.putExtras(bundle);
					// 将第一级分类id，分类名传进第二级小类
					startActivityForResult(intent, 7);

				} // 如果选择的是第二级分类，传回发送站
				else {
					// The launching intent is reused as the result, so its own bcid and bcidName
					// extras are overwritten with the same keys below.
					Intent intent = getIntent();
					scid = list.get(position)[0];
					intent.putExtra("bcid", bcid);
					intent.putExtra("scid", list.get(position)[0]);
					intent.putExtra("bcidName", bcidName);
					intent.putExtra("scidName", list.get(position)[2]);
					setResult(9, intent);
					finish();
				}

			}
		});

	}

	public void getJson() {
		new Thread() {
			public void run() {
				Jsontem = GetJson.connServerForResult(url);
				// If the fetch returns null, no message is posted and the list stays empty.
				if (Jsontem != null) {
					if (bcid == null) {
						// 根据返回的String解析成大类的list
						list = pj.ParseActivity2sortmain(Jsontem);
						for (int i = 0; i < list.size(); i++) {
							data.add(list.get(i)[1]);
						}
					} else {
						// 根据返回的String解析成小类的list
						list = pj.ParseActivity2sortsub(Jsontem);
						for (int i = 0; i < list.size(); i++) {
							data.add(list.get(i)[2]);
						}
					}
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * The handler is bound to the main thread where the activity is created, which lets it set the
	 * adapter safely after the worker finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				ListViewAdpSort adapter = new ListViewAdpSort(
						ActivityUserSort.this, data);
				listview.setAdapter(adapter);
			}
		};
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding result 9 closes the main-category level as well, so the original caller gets
		// the subcategory choice directly.
		if (resultCode == 9) {
			setResult(9, data);
			finish();
		}
	}
}
