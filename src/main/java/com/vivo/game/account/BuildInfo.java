/*
 * Holds fixed build constants: a release build type with debugging off, version 1 named 1.0.0, and
 * a package name.
 */
package com.vivo.game.account;

public final class BuildInfo {

  public static final String BUILD_TYPE = "release";
  public static final String EMPTY = "";
  public static final String LIBRARY_PACKAGE = "com.google.android.flexbox";
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 1;
}
