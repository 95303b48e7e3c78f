/*
 * Builds the user-center screen. onCreate tints the title bar, then initview binds every entry to
 * onClick and shows the logged-in name when the shared Data session holds one. onClick routes each
 * tap by view id. Most entries require a non-empty Data.companyId and otherwise send the user to
 * Activity_login through startActivityForResult with request code 0. Publishing supply or need
 * also requires Data.companyFlag to be neither "" nor "0". onActivityResult and the exit entry
 * keep the login button, exit button and name label in step with the session fields.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Data;
import com.example.data.Settings;

public class ActivityUser extends FragmentActivity implements View.OnClickListener {

	// the menu button
	Button menuButton;
	Button logingo;
	TextView username;
	LinearLayout alltitle;
	RelativeLayout msglist;    //短消息
	RelativeLayout updatePwd;  //修改密码  
	LinearLayout send_supply;	 //发布供应
	LinearLayout send_need;    //发布需求
	RelativeLayout companyInfo; //公司信息
	RelativeLayout supplyManage; //供应管理
    RelativeLayout needManage;   //需求管理
    RelativeLayout collect;      //我的收藏 
    Button exit;
    Button home ;               //回到首页				

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		alltitle = (LinearLayout) findViewById(R.id.alltitle);
		// Settings.color indexes the Data.AllColor table, so it must stay within that array's
		// bounds.
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		// finish() only schedules the activity to close, so initview below still runs when
		// Data.ifGo is 0.
		if (Data.ifGo == 0) {
			finish();
		}
		initview();
		
		
	}

	/** 初始化界面布局 */
	public void initview() {
		//返回
		menuButton = (Button) findViewById(R.id.menu_2_1);
		menuButton.setOnClickListener(this);
		//登陆
		logingo = (Button) findViewById(R.id.logingo);
		logingo.setOnClickListener(this);  
		//发布需求
		send_need=(LinearLayout)findViewById(R.id.send_need);
		send_need.setOnClickListener(this);
		//发布供应
		send_supply=(LinearLayout)findViewById(R.id.send_supply);
		send_supply.setOnClickListener(this);
		//用户名
		username = (TextView) findViewById(R.id.text_username); 
		exit=(Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);    
		//修改密码
		updatePwd=(RelativeLayout) findViewById(R.id.updatePwd); 
		updatePwd.setOnClickListener(this); 
		//公司信息
		companyInfo=(RelativeLayout) findViewById(R.id.companyInfo);  
		companyInfo.setOnClickListener(this); 
		//供应管理
		supplyManage=(RelativeLayout) findViewById(R.id.supplyManage);  
		supplyManage.setOnClickListener(this); 
		//需求管理
		needManage=(RelativeLayout) findViewById(R.id.needManage);  
		needManage.setOnClickListener(this); 
		//我的收藏
		collect=(RelativeLayout) findViewById(R.id.collect);  
		collect.setOnClickListener(this); 
		//短消息
		msglist=(RelativeLayout)findViewById(R.id.msglist);
		msglist.setOnClickListener(this);
		
		//回到首页
		home=(Button)findViewById(R.id.menu_2_2);
		home.setOnClickListener(this);
		
		// Only the logged-in state is set here; when Data.username is null the label and buttons
		// keep their layout defaults.
		if (Data.username != null) {
			username.setText(Data.username);
			logingo.setVisibility(View.GONE);
			exit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    //返回
		case R.id.menu_2_1:
			// The value passed to snapToScreen mirrors the current page around 1: page 2 gives
			// -1*(2-1) = -1, page 1 gives 0, and page 0 gives 1.
			int currentScreen = MainActivity.horizontalMenuView
					.getCurrentPage();
			MainActivity.horizontalMenuView.snapToScreen(-1 * (currentScreen - 1),
					false);
			break;
        //登陆
		case R.id.logingo:
			// Request code 0 is not checked on return, because onActivityResult treats any
			// returned data intent as a completed login.
			Intent intent = new Intent(getApplicationContext(), Activity_login.class);    //登陆窗口
			startActivityForResult(intent, 0);
			break;
		//发布供应
		case R.id.send_supply:
			// A logged-in company is recognised by a non-null, non-empty companyId. companyFlag is
			// then called directly, so it must be non-null whenever companyId is set.
			if(Data.companyId!=null&&!Data.companyId.equals("")){
				// A flag of "" or "0" blocks publishing with a toast, and any other value opens
				// the supply form.
				if(Data.companyFlag.equals("")||Data.companyFlag.equals("0"))
				{
					Toast.makeText(ActivityUser.this, "公司未认证，请联系管理员！", Toast.LENGTH_LONG).show(); 
				}
				else{
					intent=new Intent(this,Activity_sendsupply.class);
					startActivity(intent);
				}
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
		//发布需求
		case R.id.send_need:
			// This uses the same two-step check as supply: login first, then the company flag.
			if(Data.companyId!=null&&!Data.companyId.equals("")){
				if(Data.companyFlag.equals("")||Data.companyFlag.equals("0"))
				{
					Toast.makeText(ActivityUser.this, "公司未认证，请联系管理员！", Toast.LENGTH_LONG).show(); 
				}
				else{
				intent=new Intent(this,Activity_sendneed.class);
				startActivity(intent);
				}
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
			
		//供应管理
		case R.id.supplyManage:
			// The management, company info, message, password and favourite entries check only
			// login, not the company flag.
			if(Data.companyId!=null&&!Data.companyId.equals("")){
			intent=new Intent(this,Activity_supplyManage.class);
			startActivity(intent);
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();   //未登录
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
			
		//需求管理
		case R.id.needManage:
			if(Data.companyId!=null&&!Data.companyId.equals("")){
			intent=new Intent(this,Activity_needManage.class);
			startActivity(intent);
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();   //未登录
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
			
		//公司信息
		case R.id.companyInfo:
			if(Data.companyId!=null&&!Data.companyId.equals("")){
			intent=new Intent(this,ActivityCompanyInfo.class);
			startActivity(intent);
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();   //未登录
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
		//短消息
		case R.id.msglist:
			if(Data.companyId!=null&&!Data.companyId.equals("")){
			intent=new Intent(this,Activity_msgList.class);
			startActivity(intent);       //跳转到短消息列表界面
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();   //未登录
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
			
		//设置   => 	 修改密码
		case R.id.updatePwd:
			if(Data.companyId!=null&&!Data.companyId.equals("")){
				intent=new Intent(this,Activity_updatePwd.class);
				startActivity(intent);
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();   //未登录
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
			
		//收藏
		case R.id.collect:
			if(Data.companyId!=null&&!Data.companyId.equals("")){
				intent=new Intent(this,Activity_collect.class);
				startActivity(intent);
			}
			else{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();   //未登录
				intent=new Intent(getApplicationContext(), Activity_login.class);
				startActivityForResult(intent, 0);
			}
			break;
		//退出登录
		case R.id.exit:
			// Setting companyId to null makes every gated entry above redirect to login. Clearing
			// username stops initview from showing the old name if the screen is built again.
			Data.username = null;
			Data.companyFlag=null;
			Data.companyId=null;
			Data.companyName=null;
			username.setText("您还没有登陆哦~");
			logingo.setVisibility(View.VISIBLE);
			exit.setVisibility(View.GONE);
		   break;
		
		//返回首页
		case R.id.menu_2_2:
			// This shortcut returns to the home page by passing 0 to openContentPage1.
			MainActivity.horizontalMenuView.openContentPage1(0);
		    break;
		    
		default:
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result switches the UI to the logged-in state, whatever the request or
		// result code. It shows Data.username as it stands at this moment.
		if (data != null) {
			logingo.setVisibility(View.GONE);
			username.setText(Data.username);
			exit.setVisibility(View.VISIBLE);
		}
	}
}
