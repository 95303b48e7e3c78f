/*
 * Logs a user in and reports the result to whichever screen started this one. A login click shows
 * the progress bar, and `sendData` posts the entered name and password to the server's userLogin
 * endpoint on a worker thread. The worker stores the raw reply in `strResult` before it messages
 * `handler`, so the main thread reads it only after it is written. On success, the parsed fields
 * go into static `Data` fields and into the starting intent, returned with result code 6. The
 * registration screen is opened for a result, and any data it sends back is forwarded up with the
 * same code 6.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.data.Data;
import com.example.data.ParseJson;
import com.example.data.Settings;
import com.example.data.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Activity_login extends FragmentActivity implements View.OnClickListener
{
	LinearLayout alltitle;
	EditText username;
	EditText pwd;
	ParseJson pj;
	Button reg;
	Button login;
	ProgressBar bar;
	Button back;
	/**
	 * Written by the worker thread in `sendData` and read by `handler` only after message 0
	 * arrives.
	 */
	String strResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		alltitle=(LinearLayout) findViewById(R.id.alltitle);
		// The title bar colour is picked from the `Data.AllColor` palette by the index in
		// `Settings.color`.
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		reg=(Button)findViewById(R.id.reg);
		reg.setOnClickListener(this);
		login=(Button)findViewById(R.id.login);
		login.setOnClickListener(this);
		pj=new ParseJson();
		bar=(ProgressBar)findViewById(R.id.progressBar);
		username=(EditText)findViewById(R.id.usernamelogin);
		pwd=(EditText)findViewById(R.id.pwdlogin);
		bar=(ProgressBar)findViewById(R.id.progressBar);
		back=(Button)findViewById(R.id.menu_1_1);
		back.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.menu_1_1:
				finish();
			break;
			case R.id.login:
				// The bar is hidden again by `handler` in each of its three outcome branches.
				bar.setVisibility(View.VISIBLE);
				sendData();
				break;
			case  R.id.reg:
				Intent intent =new Intent(getApplicationContext(),Activity_reg.class);
				// Request code 7 is not checked in `onActivityResult`, which reacts to any
				// returned data.
				startActivityForResult(intent,7);
		}
		
	}
	 /**
	  * Created in a field initializer on the main thread, so `handleMessage` runs there and may
	  * touch views. What -1 means the upload returned "error"; what 0 means a reply arrived that
	  * still has to be parsed.
	  */
	 private Handler handler = new Handler(){  
	        public void handleMessage(Message msg){  
	            super.handleMessage(msg);  
	            String[] data;  
	            if(msg.what==-1)  
	            {  
	            	Toast.makeText(Activity_login.this, "登陆失败", Toast.LENGTH_LONG).show();
	            	bar.setVisibility(View.GONE);
	            }  
	            else  if(msg.what==0)  
	            	{  
	            		Log.e("json", strResult);
	            		// By its use below, index 0 is the status ("1" is success), 1 is the
	            		// failure text, and 2 to 5 are company id, company name, user name and
	            		// company flag.
	            		data = pj.ParseActivityUserLoginGo(strResult);
	                    if (data[0].equals("1")) {
	                    	Toast.makeText(Activity_login.this, "登录成功,"+data[4]+"欢迎你！",  Toast.LENGTH_LONG).show();
	                    	bar.setVisibility(View.GONE);
	                    	
	                    	// Reuses the intent that started this screen as the result carrier, so
	                    	// any extras it arrived with are returned as well.
	                    	Intent intent =getIntent();
	                    	Log.e("json", strResult);
	                    	intent.putExtra("companyId",data[2]); 
	                    	intent.putExtra("companyName",data[3]); 
	                    	intent.putExtra("userName",data[4]); 
	                    	intent.putExtra("companyFlag", data[5]);
	                    	// Static copies that outlive this activity once it finishes.
	                    	Data.username=data[4];
	                    	Data.companyId=data[2];
	                    	Data.companyName=data[3];
	                    	Data.companyFlag=data[5];
	                    	// Result code 6 marks a successful login, the same code
	                    	// `onActivityResult` passes on after registration.
	                    	setResult(6,intent);
	                    	finish();
	                    } 
	                    else 
	                    {  
	                        bar.setVisibility(View.GONE);
	                        Toast.makeText(Activity_login.this, data[1],  Toast.LENGTH_LONG).show();
	                    }                  
	                }  
	            }  
	    }; 
	public void sendData()
	{	    
			// The host comes from `Settings.name`.
			String uriAPI = "http://"+Settings.name+"/index.php?controller=getJson&type=userLogin";
			new Thread() {
		    	public void run() { 
		    		Map<String, String> word =new HashMap<String, String>(); 
		    		word.put("userName", username.getText().toString());	
		    		word.put("userPwd", pwd.getText().toString());	
		    		// An empty file map is passed because login sends only the two text fields.
		    		Map<String, File> files =new HashMap<String, File>(); 
		    		// Blocking network call, kept off the main thread. The literal string "error"
		    		// is the failure signal checked next.
		    		strResult=UploadUtil.uploadFile(word,files,uriAPI);
		    		if(!strResult.equals("error"))
		    		{
		    			handler.sendEmptyMessage(0);
		    		}
		    		else
		    		{
		    			handler.sendEmptyMessage(-1);
		    		}
		    	}
		    }.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Null data, as when registration is left without a result, keeps this screen open. Any
		// non-null data is passed up with code 6 whatever `resultCode` is.
		if(data!=null)
		{
			Intent intent=data;
			setResult(6, intent);
			finish();
		}
	}
}
