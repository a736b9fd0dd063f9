/*
 * Static logging front end that prefixes every tag with tagPrefix and forwards to Logger2. Verbose
 * output is gated by logEnabled, which is read from a device property. The other levels are gated
 * by their own flags, which start true. setTag changes both the prefix and the property that
 * decides verbose logging, so verbose behaviour depends on whether it was called.
 */
package com.vivo.game.account;

import android.text.TextUtils;

public class AccountLog {
    public static final String DEFAULT_TAG_PREFIX = "AccountSDK-";

    public static String tagPrefix = DEFAULT_TAG_PREFIX;

    /**
     * A null or empty name leaves both the prefix and logEnabled unchanged. Otherwise the new
     * prefix is also used as the property key, and verbose logging turns on only if that property
     * reads exactly "yes".
     */
    public static void setTag(String name) {
        if (!TextUtils.isEmpty(name)) {
            tagPrefix = name;
            logEnabled = DeviceInfo2.getProperty(tagPrefix, "no").equals("yes");
        }
    }

    public static final String EXCEPTION_PREFIX = "BBKAccountSDK-Exception";

    public AccountLog() {

    }

    /**
     * Initial verbose switch taken from the "persist.sys.log.ctrl" property; any value other than
     * "yes", including the "no" default, leaves verbose logging off until setTag re-reads it.
     */
    public static boolean logEnabled = DeviceInfo2.getProperty("persist.sys.log.ctrl", "no").equals("yes");
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;


    public static void logError(String tag, String message) {
        if (errorEnabled) {
            Logger2.error(tagPrefix + tag, message);
        }

    }

    public static void logWarn(String tag, String message) {
        if (warnEnabled) {
            Logger2.warn(tagPrefix + tag, message);
        }

    }

    public static void logInfo(String tag, String message) {
        if (infoEnabled) {
            Logger2.info(tagPrefix + tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Logger2.debug(tagPrefix + tag, message);
        }
    }

    /**
     * Only this error overload prepends EXCEPTION_PREFIX to the message; the throwable overloads
     * of the other levels pass the message through unchanged.
     */
    public static void logError(String tag, String message, Throwable t) {
        if (errorEnabled) {
            Logger2.error(tagPrefix + tag, EXCEPTION_PREFIX + message, t);
        }
    }

    public static void logWarn(String tag, String message, Throwable t) {
        if (warnEnabled) {
            Logger2.warn(tagPrefix + tag, message, t);
        }

    }

    public static void logInfo(String tag, String message, Throwable t) {
        if (infoEnabled) {
            Logger2.info(tagPrefix + tag, message, t);
        }
    }

    public static void logDebug(String tag, String message, Throwable t) {
        if (debugEnabled) {
            Logger2.debug(tagPrefix + tag, message, t);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (logEnabled) {
            Logger2.verbose(tagPrefix + tag, message);
        }
    }

    public static void logVerbose(String tag, String message, Throwable t) {
        if (logEnabled) {
            Logger2.verbose(tagPrefix + tag, message, t);
        }
    }
}
