package com.example.chinazk_tongcheng;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
