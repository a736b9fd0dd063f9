package com.vivo.ic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.ic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "2.2.2";
  public static final int VERSION_CODE = 221;
  public static final String BUILD_TIME = "2021-07-23 10:28:25";
  public static final String LIB_NAME = "CommonLib";
  public static final String COMMIT_ID = "a40725be";
}
