package com.example.chinazk_zgdszm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
