/*
 * Sets up SecurityEnv from an application context: doInit records the app's native library
 * directory, sets SecurityEnv.TAG from the package name, builds an AntiAddictionConfig and passes
 * it with the main-process flag to SecurityEnv.init. The init overloads either wrap doInit with
 * timing and a log line, or pass a prepared config straight through. initWithTimeout runs doInit
 * on its own named thread and waits a bounded time; release frees SecurityEnv's resources.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.security.JVQException;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class SecurityInitializer {

    /**
     * so路径
     */
    public static String nativeLibraryDir = "";

    /**
     * Treats the caller as the main process.
     */
    public static boolean init(Context context) throws JVQException {
        return init(context, true);
    }

    /**
     * 在后台线程初始化，最多等待 1 秒 <br>
     * 注意: 超时后本方法返回 false，但不会停止初始化 <br>
     *
     * @param context
     * @return
     */
    public static boolean initWithTimeout(final Context context, final boolean force) {
        if (context == null) {
            return false;
        }
        int initTimeout = 1000;
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws JVQException {
                return doInit(context, force);
            }
        });
        Thread thread = new Thread(task);
        thread.setName("SecurityInit");
        thread.start();
        boolean initSuccess = false;
        try {
            // A JVQException thrown by doInit arrives wrapped in an ExecutionException; it, an
            // interrupt and a timeout after 1000 ms all lead to false.
            initSuccess = task.get(initTimeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return initSuccess;
    }

    public static boolean doInit(Context context, final boolean isMainProcess) throws JVQException {
        if (null == context) {
            return false;
        }
        // The config builder and the stored directory come from the application context, not from
        // whatever context the caller passed.
        context = context.getApplicationContext();
        // Overwritten on every doInit; it stays "" until the first one runs.
        nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        SecurityEnv.TAG = "MobileAgentManager" + "-" + context.getPackageName();
        AntiAddictionConfig config = new AntiAddictionConfig.Builder(context).build();
        return SecurityEnv.getInstance().init(config, isMainProcess);
    }

    /**
     * 初始化并记录耗时
     *
     * @param context
     * @return
     */
    public static boolean init(Context context, final boolean isMainProcess) throws JVQException {
        long jvqStartTime = System.currentTimeMillis();
        // Its return value is unused; the call runs inside the timed span, so its cost is counted.
        SdkContextHolder.getNativeLibraryDirs(context);
        boolean result = doInit(context, isMainProcess);
        long jvqEndTime = System.currentTimeMillis();
        // Wall-clock milliseconds; a start of 1000 and an end of 1012 log use_time=12 ms.
        long cost = jvqEndTime - jvqStartTime;

        SecurityLog.log(SecurityEnv.TAG, "sdk_version=securitysdk-v1.4.4-57cd0de,initialize use_time=" + cost + " ms");
        return result;
    }

    /**
     * @param config
     * @return
     */
    public static boolean init(final AntiAddictionConfig config) throws JVQException {
        // Same as init(config, true).
        return SecurityEnv.getInstance().init(config, true);
    }

    /**
     * @param config
     * @return
     */
    public static boolean init(final AntiAddictionConfig config, final boolean isMainProcess) throws JVQException {
        return SecurityEnv.getInstance().init(config, isMainProcess);
    }

    /**
     * 释放sdk资源
     */
    public static void release() {
        SecurityEnv.getInstance().freeResource();
    }

}
