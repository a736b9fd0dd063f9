/*
 * Reads Android system properties by reflection on android.os.SystemProperties, which is loaded
 * once when the class initializes. Every failure, including a class that could not be loaded and
 * so is null, makes getSystemProperty return defaultValue.
 */
package com.vivo.upgradelibrary.common.utils;

public final class SystemPropertiesHelper {
    public static final Class<?> systemPropertiesClass = loadSystemPropertiesClass();

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            return (String) systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Class<?> loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
