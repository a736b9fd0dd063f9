package com.vivo.game.account;

import com.vivo.ic.VLog;

/**
 * Log calls of the download and plug-in code; they go to the common library's log ({@link VLog}).
 */
public final class Logger {
    /**
     * This class holds static helpers only and has no instances.
     */
    private Logger() {
    }

    public static void d(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(tag, msg);
    }

    /**
     * The throwable's stack trace is logged along with the message.
     */
    public static void w(String tag, String msg, Throwable tr) {
        VLog.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }

    /**
     * error is the same as e; both write at VLog's error level.
     */
    public static void error(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }
}
