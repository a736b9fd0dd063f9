/*
 * Holds build-configuration constants fixed at compile time: debugging off, release build type,
 * and one package name under both the current and the deprecated legacy field.
 */
package com.vivo.game.account;

 public final class LottieConstants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.airbnb.lottie";
  public static final String BUILD_TYPE = "release";
 @Deprecated
  public static final String PACKAGE_NAME_LEGACY = "com.airbnb.lottie";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION = "";
}
