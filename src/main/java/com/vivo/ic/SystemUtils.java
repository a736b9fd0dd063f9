package com.vivo.ic;

import android.os.Build;

/**
 * Reads the device's system properties (android.os.SystemProperties, reached by reflection as it is
 * hidden API).
 */
public final class SystemUtils {
    private static final String TAG = "SystemUtils";

    private SystemUtils() {
    }

    /** The property's value, or defaultValue when it is unset, empty or can't be read. */
    public static String getSystemProperties(String key, String defaultValue) {
        try {
            // Calls SystemProperties.get(key, def) through reflection, because the class is hidden
            // API.
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            // An empty value also maps to defaultValue, so "" only comes back if defaultValue is
            // "".
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Exception e) {
            VLog.w(TAG, "getSystemProperties " + key, e);
            return defaultValue;
        }
    }

    public static String getProductName() {
        // Falls back to Build.MODEL when the property is unset or unreadable.
        return getSystemProperties("ro.product.model", Build.MODEL);
    }
}
