package com.example.chinazk_zgjiancai;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
