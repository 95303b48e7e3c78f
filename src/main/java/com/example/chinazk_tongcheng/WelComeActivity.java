/*
 * Shows a full-screen splash image, then after two seconds opens either the intro pages or the
 * main screen and closes itself. Meanwhile a background thread fetches JSON from a server, and on
 * success the go handler parses it on the main thread into Data.ifGo. The navigation timer is
 * cancelled on pause and restarted on resume.
 */
package com.example.chinazk_tongcheng;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;

public class WelComeActivity extends FragmentActivity {
	ImageView img;
	String Jsontem;
	ParseJson pj;
	int ifGo = -1;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		pj = new ParseJson();
		
		img = new ImageView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(R.drawable.welcome);
		setContentView(img);
		// Default flag value, kept unless the fetch succeeds and go overwrites it.
		Data.ifGo = 1;
		getJson();
		
		handler.sendEmptyMessageDelayed(0, 2000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate and onResume both queue a message, so clearing first leaves only one pending
		// navigation instead of opening the next screen twice.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 2000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(0);
	}
	
	// Shows the intro pages on first launch when enabled, otherwise opens the main screen.
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SharedPreferences sharedPreferences = getSharedPreferences("welcomepage",
					Activity.MODE_PRIVATE);
			// A missing key reads as false, so the intro shows on first launch only when
			// Settings.WelcomePage is "1".
			Boolean BooleanWelcome = sharedPreferences.getBoolean("BooleanWelcome", false);
			
			if (!BooleanWelcome && Settings.WelcomePage.equals("1")) {
				Intent intent = new Intent(WelComeActivity.this,WelComAcitivyt1.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
				startActivity(intent);
			}
			// Finishing means Back does not return to the splash.
			WelComeActivity.this.finish();
		}
		
	};
	public void getJson() {
		Thread thread = new Thread() {
			public void run() {
				Jsontem = GetJson.connServerForResult("http://1.demo-host.example/zhichao.php");
				// Null or "error" means the fetch failed, so go is never triggered.
				if (Jsontem != null && !Jsontem.equals("error")) {
					go.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}
	
	Handler go = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread and reads the Jsontem value set by the fetch thread.
			Data.ifGo = pj.ifGo(Jsontem);
			Log.e("go", ""+Data.ifGo);
		}
		
	};
}
