package com.example.chinazk_zsclpt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
