package com.example.chinazk_zganfang;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
