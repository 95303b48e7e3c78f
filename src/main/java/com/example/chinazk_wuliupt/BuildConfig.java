package com.example.chinazk_wuliupt;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
