package com.vivo.game.account;

import android.util.Log;

/** Writes AccountLog's lines to the system log. */
public class Logger2 {
    /**
     * Unlike Logger, these methods go straight to android.util.Log, not VLog. Each level comes
     * with and without a throwable.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * The throwable's stack trace is appended to the message.
     */
    public static void verbose(String tag, String msg, Throwable t) {
        Log.v(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    /**
     * Error-level lines are the ones kept when the log is filtered to errors only.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
