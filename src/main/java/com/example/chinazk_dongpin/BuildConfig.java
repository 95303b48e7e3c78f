package com.example.chinazk_dongpin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
