/*
 * Routes log calls to android.util.Log only when every registered LogFilter accepts the level, tag
 * and message. Each level method first asks isLoggable, then checks the ENABLED switch, then calls
 * the matching Log method. println maps its numeric priority to a Level before making the same
 * check. The static filter list is shared by all callers and starts with one filter that passes
 * only warn and error, so debug, info and verbose calls print nothing unless that list is changed.
 */
package com.vivo.imageloader.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogUtil {
    public static final boolean ENABLED = true;
    /**
     * Filters are checked in the order they were added; the list is static, so a filter added
     * anywhere applies to every later call.
     */
    public static List<LogFilter> filters = new ArrayList<LogFilter>();

    static {
        // Installed when the class loads, before any caller can add filters; since every filter
        // must agree, later filters can narrow this warn-and-error rule but never widen it.
        LogUtil.addFilter(new LogFilter() {
            @Override
            public boolean accept(final Level level, final String tag, final String msg) {
                return Level.error.equals(level) || Level.warn.equals(level);
            }
        });
    }

    public static void debug(final String tag, final String msg) {
        if (LogUtil.isLoggable(Level.debug, tag, msg)) {
            if (ENABLED) {
                Log.d(tag, msg);
            }
        }
    }

    public static void error(final String tag, final String msg) {
        if (LogUtil.isLoggable(Level.error, tag, msg)) {
            if (ENABLED) {
                Log.e(tag, msg);
            }
        }
    }

    public static void verbose(final String tag, final String msg) {
        if (LogUtil.isLoggable(Level.verbose, tag, msg)) {
            if (ENABLED) {
                Log.v(tag, msg);
            }
        }
    }

    public static void info(final String tag, final String msg) {
        if (LogUtil.isLoggable(Level.info, tag, msg)) {
            if (ENABLED) {
                Log.i(tag, msg);
            }
        }
    }

    public static void warn(final String tag, final String msg) {
        if (LogUtil.isLoggable(Level.warn, tag, msg)) {
            if (ENABLED) {
                Log.w(tag, msg);
            }
        }
    }

    public static void debug(final String tag, final String msg, final Throwable throwable) {
        if (LogUtil.isLoggable(Level.debug, tag, msg)) {
            if (ENABLED) {
                Log.d(tag, msg, throwable);
            }
        }
    }

    public static void error(final String tag, final String msg, final Throwable throwable) {
        if (LogUtil.isLoggable(Level.error, tag, msg)) {
            if (ENABLED) {
                Log.e(tag, msg, throwable);
            }
        }
    }

    public static void warn(final String tag, final String msg, final Throwable throwable) {
        if (LogUtil.isLoggable(Level.warn, tag, msg)) {
            if (ENABLED) {
                Log.w(tag, msg, throwable);
            }
        }
    }

    public static void info(final String tag, final String msg, final Throwable throwable) {
        if (LogUtil.isLoggable(Level.info, tag, msg)) {
            if (ENABLED) {
                Log.i(tag, msg, throwable);
            }
        }
    }

    public static int println(final int priority, final String tag, final String msg) {
        if (LogUtil.isLoggable(LogUtil.levelFromPriority(priority), tag, msg)) {
            if (ENABLED) {
                return Log.println(priority, tag, msg);
            }
        }
        // -1 marks a message the filters dropped, as opposed to the byte count that Log.println
        // returns.
        return -1;
    }

    /**
     * Unknown priorities fall to error; for example Log.ASSERT (7) has no case, becomes error,
     * passes the default filter and is printed.
     */
    public static Level levelFromPriority(final int priority) {
        switch (priority) {
            case Log.DEBUG:
                return Level.debug;

            case Log.VERBOSE:
                return Level.verbose;

            case Log.INFO:
                return Level.info;

            case Log.WARN:
                return Level.warn;

            case Log.ERROR:
                return Level.error;

            default:
                return Level.error;

        }
    }

    /**
     * Returns false at the first filter that rejects; with an empty list every message passes.
     */
    public static boolean isLoggable(final Level level, final String tag, final String msg) {
        final List<LogFilter> filters = LogUtil.filters;
        for (final LogFilter filter : filters) {
            if (!filter.accept(level, tag, msg)) {
                return false;
            }
        }
        return true;
    }

    public static void addFilter(final LogFilter filter) {
        LogUtil.filters.add(filter);
    }

    public static enum Level {
        /**
         * Declared order is not severity order (warn comes before info), so compare levels by
         * identity, as the default filter does, and not by ordinal.
         */
        verbose, debug, warn, info, error;
    }

    public interface LogFilter {
        boolean accept(Level level, String tag, String msg);
    }
}
