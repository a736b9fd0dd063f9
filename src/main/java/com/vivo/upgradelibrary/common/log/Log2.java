/*
 * Thin facade over Logger2 that prefixes every tag with TAG_PREFIX and routes the short aliases
 * (d, i, w, e) to the long-form methods.
 */
package com.vivo.upgradelibrary.common.log;

import com.vivo.game.account.Logger2;

public final class Log2 {

    public static String TAG_PREFIX = "icupgrade_v: ";

    /**
     * A null message is logged as an empty string; warn, debug and the throwable overloads of info
     * and warn do the same.
     */
    public static void info(String tag, String msg) {
        Logger2.info(TAG_PREFIX + tag, null != msg ? msg : "");
    }


    public static void warn(String tag, String msg) {
        Logger2.warn(TAG_PREFIX + tag, null != msg ? msg : "");
    }


    public static void debug(String tag, String msg) {
        Logger2.debug(TAG_PREFIX + tag, null != msg ? msg : "");
    }

    /**
     * Passes msg as given, without the null substitution.
     */
    public static void error(String tag, String msg) {
        Logger2.error(TAG_PREFIX + tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Logger2.info(TAG_PREFIX + tag, null != msg ? msg : "", tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Logger2.warn(TAG_PREFIX + tag, null != msg ? msg : "", tr);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    /**
     * Passes the throwable on only as text appended to the message; a null msg becomes the text
     * "null".
     */
    public static void debug(String tag, String msg, Throwable tr) {
        debug(tag, msg + " " + tr);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        info(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    /**
     * Logs at warn level through warn(tag, msg, tr), not through error.
     */
    public static void e(String tag, String msg, Throwable tr) {
        warn(tag, msg, tr);
    }
}
