/*
 * Threshold checks on RomInfo.getOsVersion; an unknown version (-1) fails both.
 */
package com.vivo.upgradelibrary.common.utils;

public final class RomVersionChecks {
    public static float cachedVersion = -1.0f;

    public static boolean isOsAtLeast4_5() {
        return RomInfo.getOsVersion() >= 4.5f;
    }

    public static boolean isOsAtLeast11() {
        return RomInfo.getOsVersion() >= 11.0f;
    }
}
