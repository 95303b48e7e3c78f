/*
 * Holds app-wide mutable static values that any class may read or change.
 */
package com.example.data;

public class Settings {
	public static int color = 3;
	public static String WelcomePage = "0";
	public static String name = "portal.example";
	public static int WelcomePageNum = 3;	
}
