/*
 * Sends log calls to Logger and, once init has created one, to a single static FileLogger. Each
 * level method calls printChunked. printChunked prefixes the text through buildMessage, swaps the
 * tag for VIVO_DATA_TAG when the global tag is on, and cuts the text into pieces of at most 4000
 * characters, each passed to dispatch. All switches are static finals read from system properties
 * once, when the class loads. Verbose and debug reach Logger only with LOG_CTRL_ENABLED, while
 * info, warn and error always do; the file logger gets every level.
 */
package com.vivo.analytics.core.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.vivo.analytics.core.util.SystemProperties;
import com.vivo.game.account.Logger;
import androidx.annotation.NonNull;

import java.io.File;

// log辅助类
public final class DataLog {

    public static final String DLOG_TAG = "DLog";
    public static final String VIVO_DATA_TAG = "VivoData";
    /**
     * True only when the property is exactly "yes"; a missing property falls back to "no".
     */
    public static final boolean LOG_CTRL_ENABLED = "yes".equals(SystemProperties.get("persist.sys.log.ctrl", "no"));
    // 当前应用是否为debuggable
    public static boolean debugMode = false;
    public static final String PROP_LOG_CTRL = "persist.sys.log.ctrl";
    public static final String PROP_SENSITIVE_LOG = "prop.vivodata.sensitive.log";
    public static final String PROP_LOG = "prop.vivodata.log";
    public static final String PROP_THROWS_LOG = "prop.vivodata.throws.log";
    public static final String PROP_FILE_LOG = "persist.vivodata.file.log";
    public static final String PROP_FILE_LOG_SIZE = "persist.vivodata.file.log.size";
    public static final String PROP_LOG_GTAG = "persist.vivodata.log.gtag";
    public static final String PROP_LOG_THREAD = "persist.vivodata.log.thread";
    public static final String PROP_LOG_PACKAGE = "persist.vivodata.log.package";
    public static final boolean FILE_LOG_ENABLED = SystemProperties.getBoolean(PROP_FILE_LOG, false);
    /**
     * Size in megabytes; init clamps it to the range 5 to 100, so the default of -1 becomes 5 MB.
     */
    public static final int FILE_LOG_SIZE = SystemProperties.getInt(PROP_FILE_LOG_SIZE, -1);
    public static final boolean GTAG_ENABLED = SystemProperties.getBoolean(PROP_LOG_GTAG, true);
    public static final boolean THREAD_ENABLED = SystemProperties.getBoolean(PROP_LOG_THREAD, true);
    public static final boolean PACKAGE_ENABLED = SystemProperties.getBoolean(PROP_LOG_PACKAGE, true);
    /**
     * Only the exact string "true" turns this on; "1" or "TRUE" leave it off.
     */
    public static final boolean LOG_ENABLED = SystemProperties.get(PROP_LOG, "false").equals("true");
    public static final boolean THROWS_LOG_ENABLED = SystemProperties.get(PROP_THROWS_LOG, "true").equals("true");
    /**
     * Gates the extra diagnostics in isDebuggable: logging must be on, and output must go to the
     * console switch or to a file.
     */
    public static final boolean VERBOSE_LOG = LOG_ENABLED && (LOG_CTRL_ENABLED || FILE_LOG_ENABLED);

    //敏感信息日志开关
    public static final boolean SENSITIVE_LOG_ENABLED = SystemProperties.get(PROP_SENSITIVE_LOG, "false").equals("true");
    /**
     * Set by init to the last segment of the package name; until then buildMessage prints an empty
     * "[]".
     */
    public static String packageTag = "";

    /**
     * Written inside the DataLog.class lock in init, and read directly by flush and dispatch.
     */
    public static FileLogger fileLogger = null;

    public static void verbose(String tag, String msg) {
        printChunked(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        printChunked(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        printChunked(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        printChunked(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        printChunked(Log.ERROR, tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        printChunked(Log.VERBOSE, tag, msg, tr);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        printChunked(Log.DEBUG, tag, msg, tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        printChunked(Log.INFO, tag, msg, tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        printChunked(Log.WARN, tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        printChunked(Log.ERROR, tag, msg, tr);
    }

    // 初始化日志处理器
    public static void init(@NonNull Context context, boolean forceFileLog) {
        // A null context is tolerated despite the annotation: debug mode and packageTag keep their
        // old values and no file logger is made.
        if (context != null) {
            debugMode = isDebuggable(context);
            context = context.getApplicationContext();
            String pkg = context.getPackageName();
            int end = pkg.lastIndexOf(".");
            // For example "com.example.app" has its last dot at index 11, giving "app"; a name
            // with no dot (-1) or only a leading dot (0) is used whole.
            packageTag = end <= 0 ? pkg : pkg.substring(end + 1);
        }

        // forceFileLog lets a caller turn on file output even when the file log property is off.
        if ((FILE_LOG_ENABLED || forceFileLog) && context != null) {
            synchronized (DataLog.class) {
                // A second init keeps the first logger, with its path and size limit unchanged.
                if (null == fileLogger) {
                    File path = context.getExternalFilesDir("vivo-data-log");
                    // If external storage gives no directory, or it can't be created, init returns
                    // with no logger and a later init may try again.
                    if (path == null || (!path.exists() && !path.mkdirs())) {
                        return;
                    }
                    fileLogger = new FileLogger(new File(path, "main.log"), packageTag);

                    int fileSize = FILE_LOG_SIZE;
                    // For example FILE_LOG_SIZE -1 becomes 5, so 5 * 1024 * 1024L = 5242880 bytes;
                    // 250 becomes 100, giving 104857600 bytes.
                    if (fileSize < 5) {
                        fileSize = 5;
                    } else if (fileSize > 100) {
                        fileSize = 100;
                    }
                    fileLogger.setMaxFileSize(fileSize * 1024 * 1024L);
                }
            }
        }
    }

    // 立即刷新日志
    public static boolean flush() {
        // True means a flush was queued on the logger's executor, not that the data is already on
        // disk.
        if (fileLogger != null) {
            fileLogger.flush();
            return true;
        }
        return false;
    }

    public static void dispatch(int level, String tag, String msg, Throwable tr) {
        // Any exception from Logger or the file logger is caught here and reported through the
        // platform Log, so a logging call never throws to its caller.
        try {
            switch (level) {
                case Log.VERBOSE:
                    // Verbose and debug go to the console only with the log control switch on, but
                    // still go to the file whenever a file logger exists.
                    if (LOG_CTRL_ENABLED) {
                        if (tr == null) {
                            Logger.d(tag, msg);
                        } else {
                            Logger.d(tag, msg + '\n' + Log.getStackTraceString(tr));
                        }
                    }
                    if (fileLogger != null) {
                        fileLogger.verbose(tag, msg, tr);
                    }
                    break;
                case Log.DEBUG:
                    if (LOG_CTRL_ENABLED) {
                        if (tr == null) {
                            Logger.d(tag, msg);
                        } else {
                            Logger.d(tag, msg + '\n' + Log.getStackTraceString(tr));
                        }
                    }
                    if (fileLogger != null) {
                        fileLogger.debug(tag, msg, tr);
                    }
                    break;
                case Log.INFO:
                    // Info appends the stack trace text to the message, while warn and error below
                    // pass the throwable to Logger as its own argument.
                    if (tr == null) {
                        Logger.i(tag, msg);
                    } else {
                        Logger.i(tag, msg + '\n' + Log.getStackTraceString(tr));
                    }
                    if (fileLogger != null) {
                        fileLogger.info(tag, msg, tr);
                    }
                    break;
                case Log.WARN:
                    if (tr == null) {
                        Logger.w(tag, msg);
                    } else {
                        Logger.w(tag, msg, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.warn(tag, msg, tr);
                    }
                    break;
                case Log.ERROR:
                    if (tr == null) {
                        Logger.e(tag, msg);
                    } else {
                        Logger.e(tag, msg, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.error(tag, msg, tr);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(DLOG_TAG, "writeInner:" + e);
        }
    }

    public static String buildMessage(String tag, String msg) {
        // With all three prefixes on, tag "Crash", packageTag "app" and thread 1 "main", the
        // result is "[Crash]:[app][1][main] " followed by the message. The thread is the caller's,
        // read before FileLogger moves the write to its own thread.
        msg = (GTAG_ENABLED ? ("[" + tag + "]:") : "")
                + (PACKAGE_ENABLED ? ("[" + packageTag + "]") : "")
                + (THREAD_ENABLED ? ("[" + Thread.currentThread().getId() + "]" + "[" + Thread.currentThread().getName() + "] ") : "")
                + msg;
        return msg;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Tests FLAG_DEBUGGABLE in the application info; any exception leaves the result false. init
     * calls it before the file logger exists, so its own info lines reach Logger only.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            if (VERBOSE_LOG) {
                info(DLOG_TAG, "readDebugModel", e);
            }
        }
        if (VERBOSE_LOG) {
            info(DLOG_TAG, "readDebugModel: " + debuggable);
        }
        return debuggable;
    }

    public static void printChunked(int level, String tag, String msg, Throwable tr) {
        msg = buildMessage(tag, msg);
        // With the global tag on, the real tag survives only in the "[tag]:" prefix and every line
        // shares one tag.
        if (GTAG_ENABLED) {
            tag = VIVO_DATA_TAG;
        }
        int maxLen = 4000;
        // For example a 9000-character message gives pieces 0–4000, 4000–8000 and 8000–9000; every
        // piece carries the same throwable. If all prefixes are off and the message is empty, the
        // loop never runs and nothing is logged, the throwable included.
        for (int i = 0; i < msg.length(); i += maxLen) {
            int end = msg.length() < (i + maxLen) ? msg.length() : (i + maxLen);
            String subMsg = msg.substring(i, end);
            dispatch(level, tag, subMsg, tr);
        }
    }
}
