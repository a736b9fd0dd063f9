/*
 * Reaches the hidden android.os.SystemProperties class through reflection and exposes its string,
 * int, long and boolean getters. The class is loaded once in a static block, and each Method is
 * looked up on first use and cached in a static field. Any failure, from a missing class to a
 * throwing call, is swallowed and answered with the caller's default, or "" for the one-argument
 * get.
 */
package com.vivo.analytics.core.util;

import java.lang.reflect.Method;

public class SystemProperties {
    public static final String TAG = "SystemProperties";
    public static final String CLASS_PATH = "android.os.SystemProperties";
    public static Class<?> systemPropertiesClass = null;

    static {
        // If the class can't be loaded, systemPropertiesClass stays null and every getter below
        // fails inside its try and returns its fallback.
        try {
            systemPropertiesClass = Class.forName(CLASS_PATH);
        } catch (Throwable e) {
            // 类不存在时忽略
        }
    }

    /**
     * Reflective handles looked up on first use and kept for later calls; a failed lookup leaves
     * the field null, so the next call tries again.
     */
    public static Method getMethod;
    public static Method getWithDefaultMethod;
    public static Method getIntMethod;
    public static Method getLongMethod;
    public static Method getBooleanMethod;

    public static String get(String key) {
        try {
            if( null == getMethod) {
                getMethod = systemPropertiesClass.getMethod("get", String.class);
            }
            
            return (String) getMethod.invoke(null, key);
        } catch (Throwable e) {
            // With no default given, failure gives "".
            return "";
        }
    }

    public static String get(String key, String def) {
        try {
            if( null == getWithDefaultMethod ) {
                getWithDefaultMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            }
            
            return (String) getWithDefaultMethod.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            if( null == getIntMethod ) {
                getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            }
            
            // The boxed Integer from the reflective call is unwrapped; def comes back on any
            // failure.
            return ((Integer) getIntMethod.invoke(null, key, def)).intValue();
        } catch (Throwable e) {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            if( null == getLongMethod ) {
                getLongMethod = systemPropertiesClass.getMethod("getLong", String.class, long.class);
            }
            
            return ((Long) getLongMethod.invoke(null, key, def)).longValue();
        } catch (Throwable e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            if( null == getBooleanMethod ) {
                getBooleanMethod = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            }
            
            return ((Boolean) getBooleanMethod.invoke(null, key, def)).booleanValue();
        } catch (Throwable e) {
            return def;
        }
    }
}
