package com.nordeza.gkenglishhear;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.nordeza.gkenglishhear";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nordeza";
  public static final int VERSION_CODE = 91;
  public static final String VERSION_NAME = "5.7.1";
}
