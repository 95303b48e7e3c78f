package com.example.chinazk_baijiugy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
