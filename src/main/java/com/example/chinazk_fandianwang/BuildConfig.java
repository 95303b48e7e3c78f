package com.example.chinazk_fandianwang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
