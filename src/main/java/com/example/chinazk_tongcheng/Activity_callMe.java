/*
 * Shows a static page: the HTML in Data.callMe is rendered in a WebView under a title bar coloured
 * from the colour setting, and the back button closes the activity.
 */
package com.example.chinazk_tongcheng;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.data.Data;
import com.example.data.Settings;

public class Activity_callMe extends FragmentActivity {
	WebView wv;
	Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callme);
		LinearLayout alltitle = (LinearLayout) findViewById(R.id.alltitle);
		// Data.AllColor is indexed by Settings.color, so the title bar follows the chosen colour.
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		wv = (WebView) findViewById(R.id.callMeContent);
		wv.loadDataWithBaseURL(null, Data.callMe, "text/html",
				"utf-8", null);
		back=(Button)findViewById(R.id.menu_2_1);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Activity_callMe.this.finish();
			}
			
		});
	}

}
