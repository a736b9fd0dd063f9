package com.vivo.game.account;

import com.vivo.ic.VLog;

/**
 * Log of the security SDK (SecurityEnv, SecurityInitializer, the ciphers and the url signer); it
 * writes to the common library's log.
 */
public final class SecurityLog {
    private SecurityLog() {
    }

    /**
     * d and debug log at debug level, log and info at info, warn at warn, e and error at error.
     * Each pair differs only in name.
     */
    public static void d(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        VLog.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        VLog.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        VLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, msg);
    }

    /**
     * The throwable's stack trace is logged with the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }
}
