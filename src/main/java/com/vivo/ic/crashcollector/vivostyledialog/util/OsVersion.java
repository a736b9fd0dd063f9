/*
 * Works out the vivo ROM version as a float and caches it in osVersion for the theme code.
 * getVersion asks FtBuild.getOsVersion by reflection on API levels above 29, then falls back to
 * the ro.vivo.os.version property, which getSystemProperty reads by reflection on
 * SystemProperties. A "2.5" value whose display id ends in "2.5.1" becomes 2.51. isRom30Above and
 * isRom251 compare against getVersion, and setRom251 forces the cached value.
 */
package com.vivo.ic.crashcollector.vivostyledialog.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class OsVersion {

    /**
     * -1 means not yet known; getVersion returns the cache at once only when it is above 0, so
     * after a failed parse the whole lookup runs again on the next call.
     */
    public static float osVersion = -1;

    public static boolean isRom30Above() {
        return getVersion() >= 3.0f;
    }
    
    public static boolean isRom251() {
        // Exact float comparison holds because getVersion and setRom251 both yield the same 2.51f
        // literal.
        return getVersion() == 2.51f;
    }

    public static boolean isNotVos() {
        // Below API 29 the device always counts as not vos; from 29 up, a failed FtBuild lookup
        // returns "" and also counts as not vos.
        if (Build.VERSION.SDK_INT < 29) {
            return true;
        }
        return !"vos".equals(getFtOsName());
    }

    public static float getVersion() {
        if (osVersion > 0) {
            return osVersion;
        }
        String version = "";
        // API 29以上优先通过FtBuild获取系统版本
        if (Build.VERSION.SDK_INT > 29) {
            version = getFtOsVersion();
        }
        if (TextUtils.isEmpty(version)) {
            version = getSystemProperty("ro.vivo.os.version");
        }
        String displayId = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(version)) {
            // 版本属性为2.5时，通过display id区分是否为2.5.1
            if ("2.5".equals(version) && !TextUtils.isEmpty(displayId) && displayId.endsWith("2.5.1")) {
                // Returned without storing it in osVersion, so each call repeats the property
                // reads.
                return 2.51f;
            } else {
                try {
                    osVersion = Float.parseFloat(version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return osVersion;
    }

    public static void setRom251() {
        osVersion = 2.51f;
    }
    
    public static String getFtOsVersion() {
        String version = "";
        try {
            Class ftBuild = Class.forName("android.os.FtBuild");
            Method getOsVersion = ftBuild.getMethod("getOsVersion");
            version = (String) getOsVersion.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getFtOsName() {
        String version = "";
        try {
            Class ftBuild = Class.forName("android.os.FtBuild");
            Method getOsName = ftBuild.getMethod("getOsName");
            version = (String) getOsName.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getSystemProperty(String property) {
        Class systemPropertiesClass = null;
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (systemPropertiesClass == null) {
            return "";
        }
        try {
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            return (String) getMethod.invoke(null, property, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }
}
