/*
 * Holds app-wide static state shared between screens: company and user strings, the screen size,
 * and fixed tables of tab labels, menu drawables and colors.
 */
package com.example.data;

import android.graphics.Color;

import com.example.chinazk_blw.R;

public class Data {
	
	public static String companyName;
	public static String companyFlag;
	public static String companyId;
	public static String username;
	public static String callMe;
	public static String aboutMe;
	
	public static int ifGo = 0;
	/**
	 * HorizontalMenuView's menu rows take their heights from ScreenHeight, so it must be set
	 * before the menu is built; at 0 every row but the first is 0 pixels high.
	 */
	public static int ScreenWidth;
	public static int ScreenHeight;
	public static String[] activity_1_tag_name = new String[]{
			"行业资讯","技术交流","市场行情","玉石文化","测试1","测试2"
	};
    public static int[] MainMenuImg = new int[] {
    		R.drawable.news,
    		R.drawable.image,
    		R.drawable.computy,
    		R.drawable.exhibition,
    		R.drawable.user,
    		R.drawable.more
    		};//主菜单图片资源
	public static int[] AllColor = new int[] {
    		Color.rgb(3, 198, 220),
    		Color.rgb(226, 0, 1),
    		Color.rgb(238, 90, 0),
    		Color.rgb(4, 134, 218),
    		Color.rgb(29, 149, 2)
    		};	//使用到的颜色设定
}
