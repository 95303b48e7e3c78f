package com.example.chinazk_zgyz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
