package com.obrania.guangchangwu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrania.guangchangwu";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.1";
  public static final int VERSION_CODE = 10;
  public static final int targetSdkVersion = 26;

  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
