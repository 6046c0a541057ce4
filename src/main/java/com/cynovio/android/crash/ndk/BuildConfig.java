package com.cynovio.android.crash.ndk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynovio.android.crash.ndk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.9.2";
}
