package com.common.walker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welratia.runner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bubusheng";
  public static final int VERSION_CODE = 605;
  public static final String VERSION_NAME = "6.0.5";
}
