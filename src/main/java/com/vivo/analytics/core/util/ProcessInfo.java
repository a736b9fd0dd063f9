/*
 * Answers questions about the current process for a given Context: package name, process name,
 * pid, whether this is the main process, and a database file name for each process. The process
 * name is found by trying Application.getProcessName, then the framework ActivityThread through
 * reflection, then the running-process list of ActivityManager. Package name, process name and pid
 * are cached in the instance once found. getProcessSuffix and getDatabaseName build on the two
 * names, so that a secondary process such as "app:push" gets its own suffix and database.
 */
package com.vivo.analytics.core.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.core.log.DataLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 当前进程相关信息.
 * <p>
 */
public final class ProcessInfo {
    public static final String TAG = "ProcessInfo";
    
    public final Context context;
    /**
     * Empty until a lookup succeeds; the getters retry on every call while these stay empty or
     * zero.
     */
    public String cachedPackageName = "";
    public String cachedProcessName = "";
    public int cachedPid = 0;
    /**
     * Serialises the process-name fallbacks so concurrent first calls run them one after another.
     */
    public final Object lock = new Object();



    public ProcessInfo(Context context) {
        this.context = context;
    }

    /**
     * 获取当前进程名
     * 
     * @return 当前进程名
     */
    public String getProcessName() {
        if (TextUtils.isEmpty(cachedProcessName)) {
            synchronized (lock) {
                // Three sources in order, each used only when the one before gave an empty name;
                // only a non-empty result is cached, so a total failure returns "" and is retried
                // next time.
                String processName = getProcessNameFromApplication();
                if (TextUtils.isEmpty(processName)) {
                    processName = getProcessNameFromActivityThread();
                }
                if (TextUtils.isEmpty(processName)) {
                    processName = getProcessNameFromActivityManager(context);
                }
                if (!TextUtils.isEmpty(processName)) {
                    cachedProcessName = processName;
                }

            }
        }
        return cachedProcessName;
    }

    /**
     * 获取当前进程的包名
     * 
     * @return 当前进程的包名
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(cachedPackageName)) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                cachedPackageName = packageName;
            }
        }
        return cachedPackageName;
    }

    /**
     * 获取当前进程的PID
     * 
     * @return 当前进程的PID
     */
    public int getPid() {
        if (cachedPid <= 0) {
            cachedPid = android.os.Process.myPid();
        }
        return cachedPid;
    }

    /**
     * 是否是主进程
     * 
     * @return 是否是主进程
     */
    public boolean isMainProcess() {
        // The main process is the one named after the package, e.g. "com.example.app" but not
        // "com.example.app:push".
        return getPackageName().equals(getProcessName());
    }

    /**
     * 进程名后缀
     * 
     * @return 进程名后缀
     */
    public String getProcessSuffix() {
        String pkgName = getPackageName();
        String procName = getProcessName();
        if (pkgName.equals(procName)) {
            return "";
        }
        // Returns the text after the first colon, e.g. "push" for "com.example.app:push"; a name
        // with no colon, or one starting with a colon, is returned whole.
        int colonIndex = procName.indexOf(":");
        if (colonIndex > 0) {
            return procName.substring(colonIndex + 1);
        }
        return procName;
    }

    /**
     * 获得当前进程的数据库名
     * 
     * @param defaultDBName
     *            缺省Database name
     * @return 当前进程的数据库名
     */
    public String getDatabaseName(String defaultDBName) {
        String suffix = getProcessSuffix();
        if (TextUtils.isEmpty(suffix)) {
            // The main process gives "stats.db" for "stats"; a process with suffix "push" gives
            // "stats-push.db", so each process writes its own database file.
            return defaultDBName + ".db";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(defaultDBName).append("-").append(suffix).append(".db");
        return builder.toString();
    }

    public static String getProcessNameFromApplication() {
        String name = "";
        // Application.getProcessName exists from API 28; earlier releases return "" here.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String tmp = Application.getProcessName();
                if (!TextUtils.isEmpty(tmp)) {
                    name = tmp;
                }
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "getProcessNameByApplication", t);
                }
            }
        }
        return name;
    }

    public static String getProcessNameFromActivityThread() {
        String name = "";
        try {
            ClassLoader classLoader = Application.class.getClassLoader();
            // Calls the static currentProcessName of the framework ActivityThread by reflection,
            // so the receiver is null; any failure, including a missing class or method, yields
            // "".
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, classLoader);
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object r = declaredMethod.invoke(null);
            if (r instanceof String) {
                String tmp = (String) r;
                if (!TextUtils.isEmpty(tmp)) {
                    name = tmp;
                }
            }
        } catch (Throwable t) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "getProcessNameByActivityThread", t);
            }
        }
        return name;
    }

    public static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return "";
        }
        try {
            final int myPid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
                if (runningApps != null) {
                    String name = "";
                    // Takes the first running process whose pid equals this one.
                    for (ActivityManager.RunningAppProcessInfo proc : runningApps) {
                        if (proc.pid == myPid) {
                            name = proc.processName;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            }
        } catch (Throwable t) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "getProcessNameByActivityManager", t);
            }
        }
        return "";
    }
}
