/*
 * Reads an Android system property through reflection on the hidden android.os.SystemProperties
 * class, passing the caller's default on to its get method.
 */
package com.vivo.game.account;

import android.os.Build;

import java.lang.reflect.Method;

public class SystemProps {
    public static final String PROP_BUILD_VERSION_BBK = "ro.build.version.bbk";
    public static final String PROP_LOG_CTRL = "persist.sys.log.ctrl";
    public static final String PROP_PRODUCT_MODEL = "ro.product.model";

    public static String getProductModel() {
        return getSystemProperty(PROP_PRODUCT_MODEL, Build.MODEL);
    }

    public static String getSystemProperty(String key, String defaultVal) {
        String ret = "";
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c == null) {
            // Reflection failures return an empty string rather than defaultVal, so callers can
            // get "" even when they supplied a default.
            return ret;
        }
        try {
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            ret = (String) get.invoke(null, key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
