/*
 * Compile-time build values and a search app package name; LEGACY_SEARCH_PACKAGE is defined from
 * SEARCH_PACKAGE, so both always hold the same string.
 */
package com.vivo.game.account;

public final class AppConstants {

    public static final String EMPTY = "";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.2.9.0";
    public static final int VERSION_CODE = 1290;
    public static final String BUILD_TYPE = "release";

    public static final String SEARCH_PACKAGE = "com.vivo.casualgamecenter.search";
    @Deprecated
    public static final String LEGACY_SEARCH_PACKAGE = SEARCH_PACKAGE;
}
