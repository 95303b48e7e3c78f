package com.example.chinazk_jiaoyupt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
