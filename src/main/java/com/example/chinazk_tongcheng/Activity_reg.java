/*
 * Registration screen: checks that the username and both password fields are filled in and that
 * the passwords match, then posts the username and password as a UTF-8 form to the server's
 * userReg endpoint on a background thread. The thread stores the response body in strResult and
 * signals the main-thread handler with 0, or with -1 on a non-200 status or an exception. The
 * handler parses the body and shows either a success toast or the server's message. The progress
 * bar appears when the request starts and is hidden in each branch of the handler.
 */
package com.example.chinazk_tongcheng;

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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Activity_reg extends FragmentActivity implements
		View.OnClickListener {
	EditText username, pwd,pwd2;	
	/**
	 * Written by the request thread before it sends 0, then read by the handler.
	 */
	String strResult;	
	Button back, reg;	
	ParseJson pj;
	ProgressBar bar;
	LinearLayout alltitle;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {	//网络异常
				Toast.makeText(Activity_reg.this, "注册失败", Toast.LENGTH_LONG).show();
				bar.setVisibility(View.GONE);
			} else if (msg.what == 0) {		
				Log.e("json",strResult);		
				// data[0] equal to "1" means success; otherwise data[1] holds the message shown to
				// the user.
				String[] data = pj.ParseActivityUserReg(strResult);
				if(data[0].equals("1")){					
					Toast.makeText(Activity_reg.this, "注册成功,返回登陆", Toast.LENGTH_LONG)
					.show();
					bar.setVisibility(View.GONE);
				}
				else{
					bar.setVisibility(View.GONE);
					Toast.makeText(Activity_reg.this,data[1], Toast.LENGTH_LONG)
					.show();
				}
			}
		}
		
	};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		alltitle=(LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		pj=new ParseJson();
		reg=(Button)findViewById(R.id.reg);
		reg.setOnClickListener(this);
		username=(EditText)findViewById(R.id.usernameReg);
		pwd=(EditText)findViewById(R.id.pwdReg);
		pwd2=(EditText)findViewById(R.id.pwdReg2);
		bar=(ProgressBar)findViewById(R.id.progressBar);
		back=(Button)findViewById(R.id.menu_1_1);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.menu_1_1:
			finish();
			break;
		case R.id.reg:
			// Any of the three fields being empty stops the request.
			if(username.getText().toString().equals("")||pwd.getText().toString().equals("")||pwd2.getText().toString().equals(""))
				Toast.makeText(this, "用户名密码不能为空！", Toast.LENGTH_LONG).show();
			else
			{
				if(!pwd.getText().toString().equals(pwd2.getText().toString())){
					Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_LONG).show();
					// Leaves the switch so no request is sent.
					break;
				}
				sendData();
				bar.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}		
	}
	public void sendData() {
		// Only userName and userPwd are sent; pwd2 is used only for the local match check.
		final String uriAPI = "http://"+Settings.name+"/index.php?controller=getJson&type=userReg";
		new Thread() {
			@Override
			public void run() {

				HttpPost httpRequest = new HttpPost(uriAPI);				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The fields are read on the background thread when it runs, so they hold whatever
				// text is in them at that moment.
				params.add(new BasicNameValuePair("userName",username.getText().toString()));
				params.add(new BasicNameValuePair("userPwd",pwd.getText().toString()));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// Only a 200 response has its body read; any other status is reported as a
					// failure.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Log.e("result", strResult);
						handler.sendEmptyMessage(0);
					} else {
						Log.e("result", "异常11111");
						handler.sendEmptyMessage(-1);
					}
				} catch (ClientProtocolException e) {
					Log.e("result", "异常1");
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					handler.sendEmptyMessage(-1);
					Log.e("result", "异常2");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("result", "异常3");
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} finally {
					// Shut down in finally so the client's connections are released on success, on
					// a bad status and after any exception.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
}
