/*
 * getProperty asks the platform's hidden property store for key and falls back to def.
 */
package com.vivo.game.account;

import java.lang.reflect.Method;

/** Reads system properties (android.os.SystemProperties is hidden, so through reflection). */
public class DeviceInfo2 {
    public static String getProperty(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            // Any failure falls back to the caller's default, including a missing class or method.
            return def;
        }
    }
}
