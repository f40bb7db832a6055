package com.lanvimex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvimex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cafebazaar";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "2.1.0";
  public static final String UNIQUE_TOKEN = "cafebazaar";
}
