/*
 * Each method forwards to the android.util.Log call of the same level and puts sPrefix before the
 * tag. Because the prefix is a static field, a change made through setPrefix applies to every
 * later call from any class.
 */
package com.vivo.ic;

import android.util.Log;

/**
 * The common library's log: android.util.Log with the tag prefix that {@link BaseLib#init} sets
 * (for this app "MiniGame.").
 */
public final class VLog {
    private static String sPrefix = "";

    private VLog() {
    }

    static void setPrefix(String prefix) {
        // Null is stored as empty, so a missing prefix leaves tags unchanged.
        sPrefix = prefix == null ? "" : prefix;
    }

    public static void d(String tag, String msg) {
        Log.d(sPrefix + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(sPrefix + tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(sPrefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(sPrefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(sPrefix + tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(sPrefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(sPrefix + tag, String.valueOf(msg), tr);
    }
}
