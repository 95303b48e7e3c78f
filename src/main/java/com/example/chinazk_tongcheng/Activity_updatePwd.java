/*
 * Lets the logged-in company change its password. sendData checks that the two new-password fields
 * match, then posts companyId, the old password and the new password as a UTF-8 form to the
 * userPwdMd endpoint on a background thread. The response body is stored in strResult and handler
 * is signalled with 0, or with -1 on a non-200 status or an exception. The handler parses
 * strResult with ParseJson: element 0 equal to "1" finishes the activity, otherwise element 1 is
 * shown as the server's message. The progress bar is hidden in every handler outcome.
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

public class Activity_updatePwd extends FragmentActivity implements View.OnClickListener{

	Button update,back;
	EditText username,oldpwd,pwd,pwd2;
	ParseJson pj;
	ProgressBar bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_updatepwd);
		LinearLayout alltitle=(LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		pj=new ParseJson();
		update=(Button)this.findViewById(R.id.UpdatePwd);
		update.setOnClickListener(this);
		
		username=(EditText)this.findViewById(R.id.usernameReg);
		oldpwd=(EditText)this.findViewById(R.id.pwdUdateOld);
		pwd=(EditText)this.findViewById(R.id.pwdUpdateNew);
		pwd2=(EditText)this.findViewById(R.id.pwdUpdateNew2);
		bar=(ProgressBar)findViewById(R.id.progressBar);
		this.back=(Button)this.findViewById(R.id.menu_1_1);
		this.back.setOnClickListener(this);
	}

	public void onClick(View v){
		if(v.getId()==R.id.UpdatePwd){
			sendData();
		}else if(v.getId()==R.id.menu_1_1){
			this.finish();
		}
	}
	
	public void sendData(){
		// Runs on the UI thread before any network work; this is the only check, so two empty
		// new-password fields pass it.
		if(!pwd.getText().toString().equals(pwd2.getText().toString())){
			Toast.makeText(Activity_updatePwd.this, "两次输入的密码不一致!" ,Toast.LENGTH_LONG).show();
			return;
		}
		final String uriAPI = "http://"+Settings.name+"/index.php?controller=getJson&type=userPwdMd";   
	        new Thread(){
	        	public void run() {
	      
	        //创建HttpPost对象  
	        HttpPost httpRequest = new HttpPost(uriAPI);  
	
	      //下面设置POST请求的参数  
	        List <NameValuePair> params = new ArrayList<NameValuePair>();  
	        
	        // The EditText values are read on the worker thread when the form is built.
	        params.add(new BasicNameValuePair("companyId",Data.companyId));
	        params.add(new BasicNameValuePair("oldPwd",oldpwd.getText().toString()));
	        params.add(new BasicNameValuePair("newPwd",pwd.getText().toString()));
	        DefaultHttpClient httpClient = new DefaultHttpClient();

	        try{  
	          
	            //发送POST请求  
	            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
	            HttpResponse httpResponse = httpClient.execute(httpRequest);  
	            //若状态码为200 ok  
	            if(httpResponse.getStatusLine().getStatusCode() == 200){  
	                //取出回应字符串  
	                strResult = EntityUtils.toString(httpResponse.getEntity());  
	                Log.e("result", strResult+".");
	                 // strResult is assigned before the message is sent, so the handler reads the
	                 // finished body.
	                 handler.sendEmptyMessage(0);
	            }else{  
	                Log.e("result", "异常11111");
	                handler.sendEmptyMessage(-1);
	            }  
	        }catch(ClientProtocolException e){  
	        	Log.e("result", "异常1");
	        	handler.sendEmptyMessage(-1);
	            e.printStackTrace();  
	        }catch(UnsupportedEncodingException e){  
	        	handler.sendEmptyMessage(-1);
	        	 Log.e("result", "异常2");
	            e.printStackTrace(); 
	        }catch(IOException e){  
	        	Log.e("result", "异常3");
	        	handler.sendEmptyMessage(-1);
	            e.printStackTrace();  
	        } finally {
	            // The client's connection manager is shut down after every outcome, success or
	            // exception.
	            httpClient.getConnectionManager().shutdown();
	        }  
		}
	}.start();
	}
	
	
	/**
	 * Written by the worker thread and read by handler only on what 0.
	 */
	String strResult;
	private Handler handler = new Handler(){ 
	        public void handleMessage(android.os.Message msg) { 
	            super.handleMessage(msg);  
	            if(msg.what==-1){
	            	Toast.makeText(Activity_updatePwd.this, "修改失败" ,Toast.LENGTH_LONG).show(); 
	            	bar.setVisibility(View.GONE);
	            }else if(msg.what==0){
	            	Log.e("json", strResult);
	            	String[] data=pj.ParseActivityUserReg(strResult);
	            	// ParseActivityUserReg's element 0 is the status, with "1" meaning success;
	            	// otherwise element 1 is shown as the reason.
	            	if(data[0].equals("1")){
	            		Toast.makeText(Activity_updatePwd.this, "修改成功" ,Toast.LENGTH_LONG).show();
	            		bar.setVisibility(View.GONE);
	            		Activity_updatePwd.this.finish();
	            	}else{
	            		bar.setVisibility(View.GONE);
	            		Toast.makeText(Activity_updatePwd.this, data[1] ,Toast.LENGTH_LONG).show();
	            	}
	            } 
	        } 
	    };
	    
}
