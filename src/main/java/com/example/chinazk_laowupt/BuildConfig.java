package com.example.chinazk_laowupt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
