/*
 * Shows one message whose id arrives as the mId intent extra. getJson fetches url plus mId on a
 * background thread and signals the handler only when the result is not null; on the main thread
 * the handler shows a toast when the server answered "error", and otherwise parses the reply and
 * fills the title, time and content views through initview.
 */
package com.example.chinazk_tongcheng;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;

public class Activity_Msg_content extends FragmentActivity {
	String Jsontem, mId;
	String url = "http://" + Settings.name + "/index.php?controller=getJson&type=minfoInfo&mId=";
	TextView title, time, content;
	WebView wv;
	String[] data;
	ParseJson pj;
	Button exit;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_msg_content);
		LinearLayout alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		mId = this.getIntent().getStringExtra("mId");
		data = new String[3];
		pj = new ParseJson();
		exit = (Button) findViewById(R.id.menu_1_1);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Msg_content.this.finish();
			}

		});
		getJson();
	}

	/**
	 * Reads the Jsontem that the worker thread set; the message is sent only after that assignment
	 * and only when it is non-null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (Jsontem.equals("error")) {
					Toast.makeText(Activity_Msg_content.this, "获取数据失败",
							Toast.LENGTH_LONG).show();
				} else {
					data = pj.ParseActivityMsgContent(Jsontem);
					if (data != null && data.length != 0)
						initview();
				}
			}
		}
	};

	/**
	 * Runs only with a non-empty parsed array, and looks the views up here rather than in
	 * onCreate.
	 */
	public void initview() {
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		title.setText(data[1]);
		time.setText("时间：" + data[4]);
		content.setText(data[3]);
	}

	public void getJson() {
		Jsontem = null;
		new Thread() {

			@Override
			public void run() {
				Jsontem = GetJson.connServerForResult(url + mId);
				if (Jsontem != null)
					handler.sendEmptyMessage(0);
			}

		}.start();

	}
}
