package com.example.chinazk_cnjiaju;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
