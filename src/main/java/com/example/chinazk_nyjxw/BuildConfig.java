package com.example.chinazk_nyjxw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
