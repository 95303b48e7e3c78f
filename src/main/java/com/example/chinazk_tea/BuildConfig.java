package com.example.chinazk_tea;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
