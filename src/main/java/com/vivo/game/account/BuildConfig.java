package com.vivo.game.account;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean TEST_MODE = false;
  public static final String LIBRARY_PACKAGE = "com.vivo.casualgamecenter.libs";
  @Deprecated
  public static final String APPLICATION_ID = "com.vivo.casualgamecenter.libs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1290;
  public static final String VERSION_NAME = "1.2.9.0";
}
