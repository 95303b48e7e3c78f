/*
 * Lets the user pick a province and then a city by running this same activity at two levels. With
 * no provinceId extra it lists provinces, and picking one starts a nested instance with that
 * province's id and name, which lists its cities. getJson fetches and parses the list on a worker
 * thread, then posts message 0 to handler, which binds the names to the ListView on the main
 * thread. Picking a city returns both ids and names with result code 11, and onActivityResult
 * passes that result up so the outer level closes too.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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

public class ActivityUserArea extends FragmentActivity {
	// 地区标题
	Button back;
	ListView listview;
	/**
	 * Display names are filled on the worker thread in the same order as list, so one row position
	 * indexes both.
	 */
	List<String> data;
	String Jsontem;
	ParseJson pj;
	/**
	 * In each parsed row, index 0 is the id, index 1 the province name and index 2 the city name.
	 */
	List<String[]> list;
	String provinceId;
	String provinceName;
	String cityId;
	String cityName;
	String url;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity2sort);
		LinearLayout alltitle=(LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		pj = new ParseJson();
		Intent intent = getIntent();
		provinceId = intent.getStringExtra("provinceId");
		provinceName = intent.getStringExtra("provinceName");
		
		// 如果省编号是空的话,取出所有省
		if (provinceId == null) {
			url = "http://" + Settings.name
					+ "/index.php?controller=getJson&type=provinceList";
		} // 否则取出该省的市
		else {
			url = "http://" + Settings.name
					+ "/index.php?controller=getJson&type=cityList&provinceId="
					+ provinceId;
		}
		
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
				// 如果选择的是第一级省，打开第二级市
				if (provinceId == null) {
					Intent intent = new Intent(ActivityUserArea.this,
							ActivityUserArea.class);
					Bundle bundle = new Bundle();
					bundle.putString("provinceId", list.get(position)[0]);
					bundle.putString("provinceName", list.get(position)[1]);
					intent.putExtras(bundle);
					// 将第一级省的id跟name传进第二级市
					startActivityForResult(intent, 11);

				} // 如果选择的是第二级市传参数回发送站
				else {
					// Reusing the launching intent keeps its extras, and the puts below overwrite
					// the keys this screen returns.
					Intent intent = getIntent();
					cityId = list.get(position)[0];
					intent.putExtra("provinceId", provinceId);
					intent.putExtra("cityId", list.get(position)[0]);
					intent.putExtra("provinceName", provinceName);
					intent.putExtra("cityName", list.get(position)[2]);
					// Result 11 is the code that onActivityResult at the province level waits for.
					setResult(11, intent);
					finish();
				}

			}
		});

	}

	public void getJson() {
		new Thread() {
			public void run() {
				Jsontem = GetJson.connServerForResult(url);
				// When the fetch yields null, no message is sent and the list is left without an
				// adapter.
				if (Jsontem != null) {
					if (provinceId == null) {
						// 根据返回的String解析成省一级的list
						list = pj.ParseActivityUserAreaP(Jsontem);
						for (int i = 0; i < list.size(); i++) {
							data.add(list.get(i)[1]);
						}
					} else {
						// 根据返回的String解析成市一级的list
						list = pj.ParseActivityUserAreaC(Jsontem);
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
	 * The handler is created on the main thread with the activity, so handleMessage runs there and
	 * may touch the ListView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				ListViewAdpSort adapter = new ListViewAdpSort(
						ActivityUserArea.this, data);
				listview.setAdapter(adapter);
			}
		};
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result 11 from the nested city level is forwarded; backing out of it leaves this
		// province list open.
		if (resultCode == 11) {
			setResult(11, data);
			finish();
		}
	}
}
