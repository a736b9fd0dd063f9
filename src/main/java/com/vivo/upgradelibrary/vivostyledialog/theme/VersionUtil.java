/*
 * Reads the device ROM version from system properties, reached by reflection, and caches it as a
 * float for the version checks. getRomVersion parses the version property. It reports 2.51 when
 * the version says "2.5" but the display id ends in "2.5.1", and leaves -1 when the value is
 * missing or unparseable. forceRom251 writes the cache directly, so later reads return 2.51.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VersionUtil {

    //手机系统版本号
    public static float cachedRomVersion = -1;

    public static boolean isRom30Above() {
        return getRomVersion() >= 3.0f;
    }

    public static boolean isRom251() {
        return getRomVersion() == 2.51f;
    }

    public static float getRomVersion() {
        if (cachedRomVersion > 0) {
            return cachedRomVersion;
        }

        String romVersion = getSystemProperty("ro.vivo.os.version");
        String displayVersion = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(romVersion)) {
            // ROM 2.5.1 reports "2.5" as its version; tell it apart by the display id
            if ("2.5".equals(romVersion) && !TextUtils.isEmpty(displayVersion)
                    && displayVersion.endsWith("2.5.1")) {
                // Returned without being cached, so each call repeats both property reads unless
                // forceRom251 has already set the cache.
                return 2.51f;
            }
            try {
                cachedRomVersion = Float.parseFloat(romVersion);
            } catch (Exception e) {
                Log2.warn("VersionUtil", "parseFloat error :romVersion is " + romVersion);
                Log2.debug("VersionUtil", "Exception:" + e, e);
            }
        }
        return cachedRomVersion;
    }

    public static void forceRom251() {
        cachedRomVersion = 2.51f;
    }

    public static String getSystemProperty(String key) {
        Class<?> clz = null;
        try {
            clz = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            Log2.debug("VersionUtil", "Exception:" + e, e);
        }

        // Any lookup or reflection failure yields "", which getRomVersion treats as having no
        // version.
        if (null == clz) {
            return "";
        }

        try {
            Method method = clz.getDeclaredMethod("get", new Class[]{String.class, String.class});
            Object invoke = method.invoke(null, new Object[]{key, null});
            return (String) invoke;
        } catch (NoSuchMethodException e) {
            Log2.debug("VersionUtil", "Exception:" + e, e);
        } catch (IllegalArgumentException e) {
            Log2.debug("VersionUtil", "Exception:" + e, e);
        } catch (IllegalAccessException e) {
            Log2.debug("VersionUtil", "Exception:" + e, e);
        } catch (InvocationTargetException e) {
            Log2.debug("VersionUtil", "Exception:" + e, e);
        }
        return "";
    }
}
