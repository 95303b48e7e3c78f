/*
 * Shows one company's detail page. onCreate starts a background fetch of the company record, and
 * its JSON comes back to the main thread through handler as message 0. That handler parses the
 * record into the data array, fills the views in initview and starts getImg, whose bitmap returns
 * as message 1. The add button posts a favourite request on another thread. uphandler reports the
 * outcome and closes the progress dialog that onClick opened. The worker threads hand results over
 * in the Jsontem, bmp and addMsg fields and then send a message.
 */
package com.example.chinazk_tongcheng;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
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
import com.example.data.UploadUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Activity3content extends FragmentActivity implements View.OnClickListener{

	LinearLayout alltitle;
	TextView title;
	TextView content;
	ImageView img;
	ProgressBar bar;
	Button exit;
	Button supply;
	Button need;
	Button add;
	/**
	 * Parsed company record, read by fixed index. Index 1 is the title, 10 the image URL, 13 the
	 * phone number and 17 the address; 5, 6, 7, 8, 9, 11, 12, 14 and 15 also appear in the views
	 * below.
	 */
	String[] data;
	String companyId;
	ParseJson pj;
	String Jsontem;
	Bitmap bmp;
	private ProgressDialog pdadd; 
	/**
	 * Base request; getJson appends companyId, so the request ends in "&companyId=" followed by
	 * the id from the launching Intent.
	 */
	String url="http://"+Settings.name+"/index.php?controller="+
			"getJson&type=companyInfo"+"&companyId=";
	private String addUrl= "http://"+Settings.name+"/index.php?controller="
			+"getJson&type=favorites";
	String[] addMsg;
	
	TextView contact;
	TextView tel;
	TextView address;
	TextView teltemp;
	TextView addresstemp;
	TextView sort;
	TextView postcode;
	TextView companyEmail;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity3content);
		
		alltitle = (LinearLayout)findViewById(R.id.alltitle);
		// Settings.color indexes the Data.AllColor table, so it must stay inside that array's
		// bounds.
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		bar = (ProgressBar)findViewById(R.id.progressBar);
		
		companyId = getIntent().getStringExtra("companyId");
		// Placeholder only; handler replaces it with the parsed record before initview reads any
		// index beyond 4.
		data = new String[5];
		pj = new ParseJson();
		exit = (Button)findViewById(R.id.menu_1_1);
		exit.setOnClickListener(this);
		supply = (Button)findViewById(R.id.supply);
		supply.setOnClickListener(this);
		supply = (Button)findViewById(R.id.need);
		supply.setOnClickListener(this);
		
		// The view fields below the header are bound in initview, which runs only after the fetch
		// succeeds and parses to a non-empty array.
		getJson();
	}
	
	/**
	 * Must run on the main thread after data holds the parsed record, because it reads indices up
	 * to 18 and also wires the supply, need and add buttons.
	 */
	public void initview(){
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		contact = (TextView)findViewById(R.id.contact);
		tel = (TextView)findViewById(R.id.tel);
		teltemp = (TextView)findViewById(R.id.teltemp);
		address = (TextView)findViewById(R.id.address);
		addresstemp = (TextView)findViewById(R.id.addresstemp);
		sort = (TextView)findViewById(R.id.sort);
		postcode = (TextView)findViewById(R.id.postcode);
		companyEmail = (TextView)findViewById(R.id.companyEmail);
		supply = (Button)findViewById(R.id.supply);
		supply.setOnClickListener(this);
		need = (Button)findViewById(R.id.need);
		need.setOnClickListener(this);
		add = (Button)findViewById(R.id.add);
		add.setOnClickListener(this);
		img = (ImageView)findViewById(R.id.img);
		img.setImageResource(R.drawable.begin);
		title.setText(data[1]);
		contact.setText("联系人："+data[12]);
		teltemp.setVisibility(View.VISIBLE);
		tel.setText(data[13]);
		tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  
		tel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty number opens no dialer, so the underlined text does nothing when
				// tapped.
				if(!data[13].equals("")){
				Intent intent = new Intent(); 
                intent.setAction(Intent.ACTION_DIAL); 
                intent.setData(Uri.parse("tel:" + data[13])); 
                startActivity(intent); 
				}
			}
        });
		addresstemp.setVisibility(View.VISIBLE);
		address.setText(data[17]);
		content.setText(data[18]);
		sort.setText("类    别："+data[7]+"-"+data[9]);
		postcode.setText("邮    编："+data[16]);
		companyEmail.setText("邮    箱："+data[15]);
		
		// For a 720-pixel screen width this gives a 680 x 400 image area.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Data.ScreenWidth-40,Data.ScreenWidth/2+40);
		img.setLayoutParams(params);
		img.setImageResource(R.drawable.begin);
	}
	
	public void getJson(){
		// Cleared first, so the handler never sees a value left from an earlier request.
		Jsontem = null;
		new Thread(){
			public void run(){
				Jsontem = GetJson.connServerForResult(url+companyId);
				// A null result becomes the "error" sentinel, which handler checks with equals and
				// which cannot throw on null.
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
				// Loads the image from the URL at index 10; message 1 is sent even when the
				// download fails, and then bmp stays null.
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
			// Message 0 carries the JSON result; any other message means getImg has finished.
			if(msg.what == 0){
				if(Jsontem.equals("error")){
					Toast.makeText(Activity3content.this, "您的网络不稳定，请检查网络！", Toast.LENGTH_LONG).show();
				}
				else{
					// A null or empty parse leaves the page unfilled, but the progress bar is
					// still hidden below.
					data = pj.ParseActivity3content(Jsontem);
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
	private Handler uphandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				// Index 0 equal to "1" means the favourite was saved; otherwise index 1 holds the
				// message shown to the user.
				if(addMsg[0].equals("1")){
					Toast.makeText(Activity3content.this, "收藏成功", Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(Activity3content.this, addMsg[1], Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(Activity3content.this, "收藏失败", Toast.LENGTH_LONG).show();
			}
			// Closes the dialog opened in onClick, for both the success message and the failure
			// message.
			pdadd.dismiss();
		}
	};
	
	//网络加载
	public static Bitmap getHttpBitmap(final String url) {
	    // Downloads and decodes one image and returns null on any exception, for example a
	    // malformed URL, a timeout or undecodable bytes.
	    Bitmap bitmap = null;  
	    HttpURLConnection conn = null;
	    InputStream is = null;
	    try {
	    	Log.e("夹在图片", "");
	        URL myFileURL = new URL(url); 
	        conn = (HttpURLConnection) myFileURL.openConnection();
	        // Waits at most 10 seconds to connect.
	        conn.setConnectTimeout(10000);
	        conn.setDoInput(true);
	        conn.setUseCaches(false);
	        is = conn.getInputStream();
	        bitmap = BitmapFactory.decodeStream(is);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // Runs on success and failure alike, so the stream and connection are handed to
	        // GetJson.close in every case.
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

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
		case R.id.menu_1_1:{
		    finish();
		    break;
		}
		case R.id.supply:{
			intent = new Intent(this,Activity_CompanySupply.class);
			intent.putExtra("companyId", companyId);
			startActivity(intent);
			break;
		}
		case R.id.need:{
			intent = new Intent(this,Activity_CompanyNeed.class);
			intent.putExtra("companyId", companyId);
			startActivity(intent);
			break;
		}
		case R.id.add:{
			// A null Data.companyId is treated as not logged in, so the user is sent to
			// Activity_login.
			if(Data.companyId!=null){
				pdadd=ProgressDialog.show(this,"Loading",
				          "正在收藏…");
				add();
			}
			else{
				Toast.makeText(this, "请先登陆", Toast.LENGTH_LONG).show();
				intent = new Intent(getApplicationContext(),Activity_login.class);
				startActivity(intent);
			}
			break;
		}
	}
	}
	
	public void add(){
		new Thread(new Runnable() {
			public void run() {
				String result;
				//上传文本内容
				Map<String, String> word = new HashMap<String, String>();
				// Sends the logged-in user's id together with the viewed company as keyId.
				word.put("companyId", Data.companyId);
				word.put("keyId", companyId);
				//上传文件
				Map<String, File> files = new HashMap<String, File>();
				// The file map is empty, so only the two text fields are posted.
				result= UploadUtil.uploadFile(word, files, addUrl);
				addMsg=pj.ParseAllMsg(result);
				Log.e("上传返回码", result+"");
				// A null upload result sends -1, which shows the failure toast.
				if(result!=null){
					uphandler.sendEmptyMessage(0);
				}
				else{
					uphandler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
}
