package com.example.chinazk_chaoshi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
