package com.example.chinazk_cncanyin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
