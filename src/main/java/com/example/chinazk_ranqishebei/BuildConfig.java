package com.example.chinazk_ranqishebei;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
