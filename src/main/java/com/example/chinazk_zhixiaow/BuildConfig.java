package com.example.chinazk_zhixiaow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
