/*
 * Lists supply categories and lets the user drill down through them. The "cid" extra selects the
 * data: 0 loads the top-level class list, and any other value loads the subclasses of that parent.
 * A background thread fetches and parses the JSON into `list`, copies the labels into `data`, and
 * posts a message whose handler installs the adapter. Tapping a top-level item opens another
 * Activity2Sort for that id, and tapping a subclass opens Activity2sort_snlist.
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

public class Activity2Sort extends FragmentActivity {
	List<String> data;
	ListView listview;
	String Jsontem;
	List<String[]> list;
	ParseJson pj;
	int cid;
	Button back;
	LinearLayout alltitle;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity2sort);
		alltitle = (LinearLayout) findViewById(R.id.alltitle);
		// The title bar color is taken from the Data.AllColor palette at index Settings.color.
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		pj = new ParseJson();
		Intent intent = getIntent();
		// Without extras, `url` stays null and cid stays 0.
		if (intent.getExtras() == null) {
			Log.e("获取不到数据", "");
		} else {
			cid = intent.getIntExtra("cid", 0);
			if (cid == 0) {
				url = "http://" + Settings.name
						+ "/index.php?controller=getJson&type=bclass";
			} else {
				url = "http://" + Settings.name
						+ "/index.php?controller=getJson&type=sclass&parentId="
						+ cid;
			}
			Log.e("地址", url);
		}
		data = new ArrayList<String>();
		// The fetch starts before the ListView is looked up, which is safe because only the
		// handler touches the ListView.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Top-level rows map one to one to positions, so position 2 opens the children of
				// list.get(2)[0].
				if (cid == 0) {
					Intent intent = new Intent(Activity2Sort.this,
							Activity2Sort.class);
					Bundle bundle = new Bundle();
					Log.e("arg2", arg2 + ".");
					bundle.putInt("cid", Integer.parseInt(list.get(arg2)[0]));
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Activity2Sort.this,
							Activity2sort_snlist.class);
					intent.putExtra("bcid", cid + "");
					// Position 0 is the extra "all" entry added in getJson and sends an empty
					// scid; other positions are shifted by one, e.g. position 3 sends
					// list.get(2)[0].
					if (arg2 == 0) {
						intent.putExtra("scid", "");
					} else {
						intent.putExtra("scid", list.get(arg2 - 1)[0]);
					}
					startActivity(intent);
				}

			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs once, after the worker has filled `data`.
			if (msg.what == 0) {
				ListViewAdpSort adapter = new ListViewAdpSort(
						Activity2Sort.this, data);
				listview.setAdapter(adapter);
			}

		};
	};

	public void getJson() {
		new Thread() {
			public void run() {

				Jsontem = GetJson.connServerForResult(url);

				// A null response posts nothing, so the list stays empty.
				if (Jsontem != null) {
					if (cid == 0) {
						// Top-level labels come from column 1 and subclass labels from column 2.
						list = pj.ParseActivity2sortmain(Jsontem);
						for (int i = 0; i < list.size(); i++) {
							data.add(list.get(i)[1]);
						}
					} else {
						list = pj.ParseActivity2sortsub(Jsontem);
						// The leading entry shifts subclass rows by one, which the click handler
						// undoes with arg2 - 1.
						data.add("全部");
						for (int i = 0; i < list.size(); i++) {
							data.add(list.get(i)[2]);
						}
					}

					handler.sendEmptyMessage(0);
				}

			};
		}.start();

	};
}
