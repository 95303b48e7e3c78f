/*
 * Hosts the app's main screen. It stores the screen size in Data and builds six MenuItems, each
 * pairing a label with an Intent for a tab activity and an icon from Data.MainMenuImg. A
 * HorizontalMenuView built from these becomes the content view and is kept in a public static
 * field. Orientation changes are forwarded to it. Leaving needs two back presses within 2 seconds,
 * which ends the process.
 */
package com.example.chinazk_tongcheng;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.data.Data;
import com.example.data.HorizontalMenuView;
import com.example.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityGroup {
	public static volatile HorizontalMenuView horizontalMenuView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// The width and height are saved to Data before the menu view is built with them.
		Data.ScreenWidth=width;
		int height = metric.heightPixels; // 屏幕高度（像素）
		Data.ScreenHeight=height;
		
		List<MenuItem> menuItem = new ArrayList<MenuItem>();
		menuItem.add(new MenuItem("资讯", new Intent(this, Activity1.class),Data.MainMenuImg[0]));
		menuItem.add(new MenuItem("供求", new Intent(this, Activity2.class),Data.MainMenuImg[1]));
		menuItem.add(new MenuItem("企业", new Intent(this, Activity3.class),Data.MainMenuImg[2]));
		menuItem.add(new MenuItem("展会", new Intent(this, Activity4.class),Data.MainMenuImg[3]));
		menuItem.add(new MenuItem("会员", new Intent(this, ActivityUser.class),Data.MainMenuImg[4]));
		menuItem.add(new MenuItem("更多", new Intent(this, Activity_more.class),Data.MainMenuImg[5]));
		horizontalMenuView = new HorizontalMenuView(this,width,height,menuItem);
		horizontalMenuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		horizontalMenuView.setFocusable(false);
		setContentView(horizontalMenuView);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Guards against a configuration change arriving before onCreate set the view.
		if (horizontalMenuView!=null) {
			horizontalMenuView.changeOrientation();
		}
	}
	
	
	/**
	 * Starts at 0, so the first back press always exceeds 2000 ms and only shows the toast;
	 * presses at t and t+1500 ms exit, while t+2500 ms shows the toast again and resets the time.
	 */
	long exitTime=0;
	  @Override
	 public boolean dispatchKeyEvent(KeyEvent event){
		 if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			 Log.e("这", "d");
	        //判断用户是否点击了“返回键”
	        //与上次点击返回键时刻作差
	        if((System.currentTimeMillis()-exitTime) > 2000){
	            //大于2000ms则认为是误操作，使用Toast进行提示
	            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            //并记录下本次点击“返回键”的时刻，以便下次进行判断
	            exitTime = System.currentTimeMillis();
	        } else {
	             //小于2000ms则认为用户确实希望退出程序-调用System.exit()方法进行退出
	             finish();
	              System.exit(0);
	        }
	        // Back key-down is consumed in both branches; other keys and back key-up go to the
	        // default handling.
	        return true;
	    }
		    return super.dispatchKeyEvent(event);//当按下的不是返回键时调用系统对该按键的默认处理
	 }

	@Override
	protected void onDestroy() {
		// Kills the app's own process before super.onDestroy runs.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
}
