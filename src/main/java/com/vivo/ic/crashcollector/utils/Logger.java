/*
 * Every method ends in one of four level pairs that prefix the tag with "CrashSDK-" and pass the
 * message through String.valueOf, so a null message is logged as the text "null" and does not
 * throw. The short names and log/logException only delegate: log maps to info and logException to
 * error.
 */
package com.vivo.ic.crashcollector.utils;

import android.util.Log;

/**
 * Log output of the crash collector. Two naming styles are in use (debug/info/warn/error and
 * d/i/w/e); both write to the Android log under the caller's tag.
 */
public final class Logger {
    private static final String PREFIX = "CrashSDK-";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }

    /**
     * The one-letter names add just one more call; they reach the same Log methods at the same
     * levels.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        info(tag, msg, tr);
    }

    /**
     * Only a two-argument w exists; a caller with a throwable uses warn directly.
     */
    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
