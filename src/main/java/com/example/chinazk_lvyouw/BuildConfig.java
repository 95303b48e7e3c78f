package com.example.chinazk_lvyouw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
