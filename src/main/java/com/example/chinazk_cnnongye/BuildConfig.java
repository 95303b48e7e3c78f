package com.example.chinazk_cnnongye;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
