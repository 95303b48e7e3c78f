package com.example.chinazk_sxsppt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
