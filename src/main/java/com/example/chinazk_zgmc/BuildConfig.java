package com.example.chinazk_zgmc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
