/*
 * Shows the details of a single supply entry. onCreate reads the "supplyID" extra, sizes the
 * scroll area and starts getJson, whose thread fetches the entry and posts message 0. The handler
 * parses the response into the `data` string array and calls initview to fill the text views.
 * getImg downloads the image at data[2] through getHttpBitmap into `bmp`, and its message 1 sets
 * that bitmap as the image background; onDestroy recycles `bmp`.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class Activity2content extends FragmentActivity {
	TextView title, cityName, companyName;
	TextView content;
	ImageView img;
	String supplyID;
	/**
	 * The supply id is appended to this URL in getJson.
	 */
	String url = "http://" + Settings.name + "/"
			+ "index.php?controller=getJson&type=supplyInfo&supplyId=";
	String[] data;
	String Jsontem;
	ParseJson pj;
	Button exit;
	Bitmap bmp;
	ScrollView sc;
	LinearLayout alltitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity2content);
		alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		Intent intent = getIntent();
		supplyID = intent.getStringExtra("supplyID");
		data = new String[3];
		sc = (ScrollView) findViewById(R.id.scrollview);
		// The scroll area gets the screen height minus 65 minus a quarter of the width, e.g. 1280
		// − 65 − 180 = 1035 on a 720×1280 screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				-1, Data.ScreenHeight - 65 - Data.ScreenWidth / 4);
		sc.setLayoutParams(params);
	
		Toast.makeText(this, supplyID, Toast.LENGTH_LONG).show();
		pj = new ParseJson();
		exit = (Button) findViewById(R.id.menu_1_1);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 finish();
			}
		});
		getJson();

	}

	@SuppressWarnings("static-access")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The string "error" counts as a failed fetch: a toast is shown and the views are
				// left unfilled.
				if (Jsontem.equals("error")) {
					Toast.makeText(Activity2content.this, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG)
							.show();

				} else {
					data = pj.ParseActivity2content(Jsontem);
					// initview runs only when parsing gives a non-empty array, and it reads
					// indexes up to 16.
					if (data != null) {
						if (data.length != 0) {

							initview();
						} else {

						}
					}
				}

			} else {
				// Any other message code, such as the 1 posted by getImg, shows the downloaded
				// bitmap if the download succeeded.
				if (bmp != null) {
					img.setBackgroundDrawable(new BitmapDrawable(bmp));
				}
			}

		};
	};

	public void initview() {
		title = (TextView) findViewById(R.id.title);
		cityName = (TextView) findViewById(R.id.cityName);
		companyName = (TextView) findViewById(R.id.companyName);
		content = (TextView) findViewById(R.id.content);
		img = (ImageView) findViewById(R.id.img);

		title.setText(data[1]);
		// The city line joins fields 7 and 9 with a space.
		cityName.setText(data[7] + " " + data[9]);
		companyName.setText(data[16]);
		content.setText(data[1]);
		Log.e("ss", data[16]);
	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		
				Data.ScreenWidth / 3 * 2, Data.ScreenWidth / 3 * 2);
		img.setLayoutParams(params);
		img.setImageResource(R.drawable.ic_launcher);
	}

	public void getJson() {

		Jsontem = null;
		new Thread() {
			public void run() {
				// A null response posts nothing, so the screen stays unfilled.
				Jsontem = GetJson.connServerForResult(url + supplyID);

				if (Jsontem != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();

	}

	private void getImg() {
		new Thread() {
			public void run() {

				// The soft reference is read back at once into the strong field `bmp`.
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(
						getHttpBitmap(data[2]));
				bmp = soft.get();
				handler.sendEmptyMessage(1);
			};
		}.start();

	}

	/**
	 * Returns null when anything throws; it uses a 10 s connect timeout with caching off, and the
	 * finally block passes the stream and the connection to GetJson.close even on failure.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			Log.e("夹在图片", "");
			myFileURL = new URL(url);

			conn = (HttpURLConnection) myFileURL
					.openConnection();

			conn.setConnectTimeout(10000);

			conn.setDoInput(true);
			conn.setUseCaches(false);

			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			GetJson.close(is, conn);
		}
		return bitmap;

	}

	@Override
	protected void onDestroy() {
		// Recycling releases the bitmap's pixel memory, and clearing the field keeps the handler
		// from drawing a recycled bitmap.
		if (bmp != null) {

			bmp.recycle();
			bmp = null;
		}
		super.onDestroy();
	}
}
