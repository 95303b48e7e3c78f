/*
 * Shows one exhibition's details. onCreate fetches the record on a worker thread, and handler, on
 * message 0, parses it, fills the title, time and company views and the HTML body, then starts
 * getImg. The image arrives later as message 1 through the shared bmp field and is recycled in
 * onDestroy.
 */
package com.example.chinazk_tongcheng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class Activity4content extends FragmentActivity{

	LinearLayout alltitle;
	TextView title;
	TextView time;
	TextView company;
	TextView title1;
	ImageView img;
	ProgressBar bar;
	Button exit;
	String[] data;
	String exhibitionId;
	ParseJson pj;
	String Jsontem;
	Bitmap bmp;
	WebView wv;
	/**
	 * getJson appends the exhibitionId passed in the launching Intent.
	 */
	String url="http://"+Settings.name+"/index.php?controller="+
			"getJson&type=exhibitionInfo"+"&exhibitionId=";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity4content);
		
		alltitle = (LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		bar = (ProgressBar)findViewById(R.id.progressBar);
		
		exhibitionId = getIntent().getStringExtra("exhibitionId");
		// Placeholder until handler replaces it with the parsed record.
		data = new String[5];
		pj = new ParseJson();
		exit = (Button)findViewById(R.id.menu_1_1);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		getJson();
	}
	
	public void initview(){
		title = (TextView)findViewById(R.id.title);
		title1 = (TextView)findViewById(R.id.title1);
		time = (TextView)findViewById(R.id.time);
		company = (TextView)findViewById(R.id.company);
		wv = (WebView)findViewById(R.id.webview);
		img = (ImageView)findViewById(R.id.img);
		img.setImageResource(R.drawable.begin);
		title.setText(data[1]);
		// The parsed record supplies the publish time at index 15, the view count at 11, the time
		// at 12 and the organiser at 13.
		title1.setText("发布时间:"+data[15]+"   浏览数:"+data[11]);
		time.setText("时间:   "+data[12]);
		company.setText("单位:   "+data[13]);
		// The HTML body at index 14 is loaded with a null base URL.
		wv.loadDataWithBaseURL(null, data[14], "text/html", "utf-8",null);
        
        // Integer division runs first; for a 720-pixel width this is 720/3*2 = 480, a 480 x 480
        // square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Data.ScreenWidth/3*2,Data.ScreenWidth/3*2);
		img.setLayoutParams(params);
	}
	

	public void getJson(){
		Jsontem = null;
		new Thread(){
			public void run(){
				Jsontem = GetJson.connServerForResult(url+exhibitionId);
				// Turns a null result into the "error" sentinel that handler compares against.
				if(Jsontem==null){
					Jsontem = "error";
				}
				handler.sendEmptyMessage(0);
			}
        }.start();
	}
	
	private void getImg(){
		new Thread(){
			public void run(){
				// The image URL is at index 10; message 1 is sent whether or not the download
				// succeeded.
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(getHttpBitmap(data[10]));
				bmp = soft.get();
				handler.sendEmptyMessage(1);
						}
		}.start();
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 carries the record and any other message means the image download
			// finished; a failed or empty parse still hides the progress bar.
			if(msg.what == 0){
				if(Jsontem.equals("error")){
					Toast.makeText(Activity4content.this, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();
				}
				else{
					data = pj.ParseActivity4content(Jsontem);
					if(data!=null){
						if(data.length!=0){
							initview();
							getImg();
						}
					}
				}
				bar.setVisibility(View.GONE);
			}
			else{
				//Http图片加载
				
				if(bmp != null)
					img.setImageDrawable(new BitmapDrawable(bmp));
			}
		}
	
	};
	//网络加载
	public static Bitmap getHttpBitmap(final String url) {
	    // Returns null on any exception, with a connect timeout of 10 seconds, and always hands
	    // the stream and connection to GetJson.close.
	    Bitmap bitmap = null;  
	    HttpURLConnection conn = null;
	    InputStream is = null;
	    try {
	    	Log.e("夹在图片", "");
	        URL myFileURL = new URL(url); 
	        conn = (HttpURLConnection) myFileURL.openConnection();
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
		// Frees the downloaded bitmap's pixels when the page closes.
		if(bmp!=null){
			bmp.recycle();
			bmp=null;
		}
		super.onDestroy();
	}
}
