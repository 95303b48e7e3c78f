package com.example.chinazk_jjxxg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
