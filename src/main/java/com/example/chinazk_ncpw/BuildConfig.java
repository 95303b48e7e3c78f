package com.example.chinazk_ncpw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
