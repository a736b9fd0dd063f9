/*
 * Thin wrappers over android.util.Log, where each method forwards its tag and message, plus a
 * throwable where one is given, to the Log call of the matching level. Short and long names are
 * provided as aliases for the debug, info, warn and error levels.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

/** Log of the union SDK classes. */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Debug level, with the throwable's stack trace appended to the message by Log.
     */
    public static void debugWithCause(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Identical to the three-argument error: the message is logged at error level with the stack
     * trace.
     */
    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
