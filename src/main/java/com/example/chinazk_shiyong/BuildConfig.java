package com.example.chinazk_shiyong;

/** 构建配置项。 **/
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
