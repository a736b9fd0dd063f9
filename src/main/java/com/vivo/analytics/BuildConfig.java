package com.vivo.analytics;

/**
 * Build configuration for {@code com.vivo.analytics} package.
 */
public final class BuildConfig {
  /** Product type. */
  public static final int PRODUCT_TYPE = 1;
  /** {@value} if build is debug mode. */
  public static final boolean DEBUG = false;
  /** Library Application Id. */
  public static final String APPLICATION_ID = "com.vivo.analytics";
  /** Build type. */
  public static final String BUILD_TYPE = "release";
  /** Flavor. */
  public static final String FLAVOR = "";
  /** SDK Identifier, {@value} if build support sdk identifier. */
  public static final boolean SUPPORT_IDENTIFIER = true;
  /** SDK Version Code. */
  public static final int VERSION_CODE = 3202;
  /** SDK Version String. */
  public static final String VERSION_NAME = "3.2.0.2";
  /** SDK Build Time. */
  public static final String BUILD_TIME = "2022-05-31_16:25:24";
  /** SDK Build Git Commit Hash. */
  public static final String GIT_HASH = "release_3202_928ddfa0";
}
