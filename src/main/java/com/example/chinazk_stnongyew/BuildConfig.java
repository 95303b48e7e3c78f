package com.example.chinazk_stnongyew;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
