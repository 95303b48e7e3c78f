package com.example.chinazk_yinyong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
