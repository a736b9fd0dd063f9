/*
 * Joins each argument's string form with a trailing space and writes the line to HostLog under one
 * fixed tag, only while logging is enabled.
 */
package com.vivo.upgradelibrary.log;

import com.vivo.game.apf.HostLog;
import com.vivo.upgradelibrary.utils.SystemProperties;

public class LogPrinter {
    private static final String TAG = "icupgrade";
    // characters reserved per argument for the builder's initial capacity
    public static int mMaxCharsPerArg = 20;

    /**
     * Read once when the class loads, where "yes" turns output on; later property changes go
     * unseen, though the public field can be set directly.
     */
    public static boolean sLog = SystemProperties.get("persist.sys.log.ctrl", "no").equals("yes");

    public static void print(Object... args) {
        if (sLog == false) {
            return;
        }

        if (null == args) {
            HostLog.log(TAG, "----null---");
            return;
        }
        
        StringBuilder builder = new StringBuilder(mMaxCharsPerArg * args.length);
        for (Object arg : args) {
            builder.append(arg).append(" ");
        }
        HostLog.log(TAG, builder.toString());
    }
}
