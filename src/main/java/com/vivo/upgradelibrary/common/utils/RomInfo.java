/*
 * Reads the vendor OS name, OS version, ROM version and product series, and answers version checks
 * built on them. On Android Q and later, the name and version getters first call static methods of
 * android.os.FtBuild by reflection. They then fall back to system properties read reflectively
 * through android.os.SystemProperties.get. Results are kept in the static fields, so later calls
 * skip the lookups. Each lookup swallows its own exceptions and yields a sentinel (-1 for
 * versions, null or empty for the name), which callers must treat as unknown; isVivoRom is
 * computed once while the class initializes.
 */
package com.vivo.upgradelibrary.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;

import java.lang.reflect.Method;

public class RomInfo {
    public static final String LOG_TAG = "i";
    /**
     * Cached OS name; a null or empty value makes getOsName look it up again.
     */
    public static String osName;
    /**
     * Cached OS version; only a positive value counts as cached, so -1 or 0 triggers a fresh
     * lookup on every call.
     */
    public static float osVersion = -1f;
    public static final boolean isVivoRom = checkVivoRom();
    /**
     * -2 means not yet queried; getRomVersion stores -1 after a failure, so a failed lookup is not
     * retried.
     */
    public static float romVersion = -2.0f;
    /**
     * Cached series bucket (IQOO, NEX or VIVO), set on the first isIqooOsAtLeast11 call.
     */
    public static String vivoSeries;

    /**
     * getDeclaredMethod finds only methods declared on clazz itself, not inherited ones;
     * setAccessible lets the reflective call reach non-public members.
     */
    public static Method getAccessibleMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method declaredMethod = clazz.getDeclaredMethod(name, parameterTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    public static boolean isVos2() {
        try {
            // Any failure, such as a missing class or method or a non-String result, is logged and
            // reported as false.
            if ("vos".equals((String) Class.forName("android.os.FtBuild").getMethod("getOsName", new Class[0]).invoke(null, new Object[0]))) {
                return true;
            }
        } catch (Exception e) {
            Log2.debug(LOG_TAG, "isVos() Exception:" + e);
        }
        return false;
    }

    public static float getOsVersion() {
        if (osVersion > 0.0f) {
            return osVersion;
        }
        if (VersionUtils.isAndroidQOrAbove()) {
            try {
                // Example: a returned "12.0" parses to 12.0f and is cached.
                osVersion = Float.parseFloat((String) Class.forName("android.os.FtBuild").getMethod("getOsVersion", new Class[0]).invoke(null, new Object[0]));
            } catch (Exception e) {
                Log2.debug(LOG_TAG, "getOsVersion error :" + e);
            }
        }
        // Reached below Q, or when the reflective call or the parse failed and left osVersion at
        // -1.
        if (osVersion < 0.0f) {
            osVersion = readOsVersionProperty();
        }
        return osVersion;
    }

    public static boolean isFuntouchOsAtLeast12() {
        // Overseas builds and any OS name other than exactly "Funtouch" never pass, whatever the
        // version.
        if (ExtendUtils.isOverseas() || getOsVersion() < 12.0f || !"Funtouch".equals(getOsName())) {
            return false;
        }
        return true;
    }

    public static boolean isFuntouchOs12() {
        // Accepts versions in [12, 13): 12.0 and 12.5 pass, 13.0 fails.
        if (ExtendUtils.isOverseas() || getOsVersion() < 12.0f || getOsVersion() >= 13.0f || !"Funtouch".equals(getOsName())) {
            return false;
        }
        return true;
    }

    public static boolean isFuntouchOsAtLeast13() {
        if (ExtendUtils.isOverseas() || getOsVersion() < 13.0f || !"Funtouch".equals(getOsName())) {
            return false;
        }
        return true;
    }

    public static String obtainOsName() {
        String osName2 = getOsName();
        // Empty covers both a null lookup result and an unset property.
        if (TextUtils.isEmpty(osName2)) {
            Log2.debug(LOG_TAG, "obtainOsName: defaultValue");
            osName2 = "Funtouch";
        }
        return osName2;
    }

    public static String getOsVersionString() {
        return String.valueOf(getOsVersion());
    }

    public static float getRomVersion() {
        if (romVersion != -2.0f) {
            return romVersion;
        }
        try {
            // The result is cast to Float, so a missing class, a missing method or a non-Float
            // return all land in the catch.
            romVersion = ((Float) Class.forName("android.os.FtBuild").getMethod("getRomVersion", new Class[0]).invoke(null, new Object[0])).floatValue();
        } catch (Throwable th) {
            Log2.warn(LOG_TAG, "getRomVersion", th);
            romVersion = -1.0f;
        }
        return romVersion;
    }

    public static boolean checkVivoRom() {
        // Both stay 0 unless parsed, so with no readable property the method returns false.
        float romVersionLevel = 0.0f;
        float romLevel = 0.0f;
        try {
            // On Q and later only ro.vivo.rom.version is consulted; below Q both properties are
            // read, and either one at 3 or above qualifies.
            if (VersionUtils.isAndroidQOrAbove()) {
                romLevel = readRomVersionProperty();
            } else {
                Method accessibleMethod = getAccessibleMethod(Class.forName("android.os.SystemProperties"), "get", String.class, String.class);
                // The default is exactly four characters, so an unset property leaves nothing
                // after substring(4) and the parse throws into the catch.
                String rom = (String) accessibleMethod.invoke(null, new Object[]{"ro.vivo.rom", "@><@"});
                String romVersionText = (String) accessibleMethod.invoke(null, new Object[]{"ro.vivo.rom.version", "@><@"});
                if (!TextUtils.isEmpty("rom_")) {
                    // The first four characters are dropped before parsing: "rom_3.0" yields 3.0,
                    // enough for true. If this parse succeeds but the next one throws, romLevel
                    // keeps its value after the catch.
                    romLevel = Float.parseFloat(rom.substring(4));
                    romVersionLevel = Float.parseFloat(romVersionText.substring(4));
                } else {
                    romLevel = 0.0f;
                }
            }
        } catch (Exception e) {
            Log2.warn(LOG_TAG, "get SystemProperties ro.vivo.rom/ro.vivo.rom.version failed.");
        }
        return romLevel >= 3.0f || romVersionLevel >= 3.0f;
    }

    public static String getOsName() {
        if (!TextUtils.isEmpty(osName)) {
            return osName;
        }
        if (VersionUtils.isAndroidQOrAbove()) {
            try {
                osName = (String) Class.forName("android.os.FtBuild").getMethod("getOsName", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
                Log2.debug(LOG_TAG, "getOsVersion error :" + e);
            }
        }
        // Falls back to the property both below Q and when FtBuild returned null or empty.
        if (TextUtils.isEmpty(osName)) {
            osName = readOsNameProperty();
        }
        return osName;
    }

    public static String readOsNameProperty() {
        try {
            // Returns "" when the property is unset and null when reflection fails; getOsName
            // treats both as missing.
            return (String) getAccessibleMethod(Class.forName("android.os.SystemProperties"), "get", String.class, String.class).invoke(null, new Object[]{"ro.vivo.os.name", ""});
        } catch (Exception e) {
            Log2.debug(LOG_TAG, "getOsVersionBelowArdQ error :" + e);
            return null;
        }
    }

    public static float readOsVersionProperty() {
        try {
            // Strips a four-character prefix and parses the rest, e.g. "rom_12.0" gives 12.0; the
            // four-character default leaves an empty string, the parse throws, and -1 is returned.
            return Float.parseFloat(((String) getAccessibleMethod(Class.forName("android.os.SystemProperties"), "get", String.class, String.class).invoke(null, new Object[]{"ro.vivo.rom.version", "@><@"})).substring(4));
        } catch (Exception e) {
            Log2.debug(LOG_TAG, "getOsVersionBelowArdQ error :" + e);
            return -1.0f;
        }
    }

    public static float readRomVersionProperty() {
        try {
            // Same key and parsing as readOsVersionProperty; checkVivoRom compares this result
            // against 3.
            return Float.parseFloat(((String) getAccessibleMethod(Class.forName("android.os.SystemProperties"), "get", String.class, String.class).invoke(null, new Object[]{"ro.vivo.rom.version", "@><@"})).substring(4));
        } catch (Exception e) {
            Log2.debug(LOG_TAG, "getOsVersionBelowArdQ error :" + e);
            return -1.0f;
        }
    }

    public static boolean isIqooOsAtLeast11() {
        if (TextUtils.isEmpty(vivoSeries)) {
            // Bucketed by prefix: "IQOO Neo" gives IQOO, "NEX 3" gives NEX, anything else gives
            // VIVO. Every branch sets vivoSeries, so the property is read at most once per
            // process.
            String propertyOrDefault = SystemUtils.getPropertyOrDefault("ro.vivo.product.series", "VIVO");
            Log2.info(LOG_TAG, "vivoSeries: " + propertyOrDefault);
            if (TextUtils.isEmpty(propertyOrDefault)) {
                // an empty series falls back to VIVO, which is never IQOO
                vivoSeries = "VIVO";
                return false;
            } else if (propertyOrDefault.startsWith("IQOO")) {
                vivoSeries = "IQOO";
            } else if (propertyOrDefault.startsWith("NEX")) {
                vivoSeries = "NEX";
            } else {
                vivoSeries = "VIVO";
            }
        }
        Log2.info(LOG_TAG, "vivoSeries = " + vivoSeries);
        // Requires an SDK above 28 (Android Q or later) as well as an OS version of 11 or higher.
        if (!"IQOO".equals(vivoSeries) || Build.VERSION.SDK_INT <= 28 || getOsVersion() < 11.0f) {
            return false;
        }
        return true;
    }
}
