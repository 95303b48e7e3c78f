package com.example.chinazk_tongzhuang;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
