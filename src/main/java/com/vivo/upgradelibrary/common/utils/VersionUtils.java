/*
 * Answers API-level questions, each with a single comparison of Build.VERSION.SDK_INT against a
 * fixed version code.
 */
package com.vivo.upgradelibrary.common.utils;

import android.os.Build;

/**
 * Android 版本判断
 */
public final class VersionUtils {

    /**
     * 分区存储（Android Q 起）下载到应用目录无需存储权限
     */
    public static boolean isSupported() {
        // Same test as isAndroidQOrAbove: SDK_INT >= 29.
        return isAndroidQOrAbove();
    }

    public static boolean isAndroidQOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid8OrAbove() {
        // True from API 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isBelowApi21() {
        // Strictly below 21, so a device on API 21 gets false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsShowWhen() {
        // True from API 17.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hidesNotificationTitle() {
        // True from API 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean supportsVaid() {
        // Same API 29 threshold as isAndroidQOrAbove.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
