package com.example.chinazk_fangchan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
