package com.example.chinazk_yiyaopt;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
