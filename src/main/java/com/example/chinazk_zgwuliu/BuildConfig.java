package com.example.chinazk_zgwuliu;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;//true 测试版本 false 发布版本
}
