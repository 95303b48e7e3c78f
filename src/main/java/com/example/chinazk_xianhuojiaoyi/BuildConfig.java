package com.example.chinazk_xianhuojiaoyi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
