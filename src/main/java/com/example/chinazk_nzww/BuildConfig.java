package com.example.chinazk_nzww;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
