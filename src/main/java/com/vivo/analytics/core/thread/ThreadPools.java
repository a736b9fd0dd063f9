/*
 * Hands out executors: one upload pool shared by every caller, and a new single-thread worker,
 * with its own thread, on each call to the other getters. createThreadFactory supplies the threads
 * those workers run on.
 */
package com.vivo.analytics.core.thread;

import com.vivo.analytics.core.log.CrashHandler;

import java.util.concurrent.ThreadFactory;

public class ThreadPools {

    public static final TaskExecutor UPLOAD_EXECUTOR = new UploadWorker();

    public static TaskExecutor getUploadExecutor() {
        return UPLOAD_EXECUTOR;
    }

    public static TaskExecutor getDefaultExecutor() {
        return new ProcessWorker();
    }

    public static TaskExecutor getProcessExecutor(int index) {
        return new ProcessWorker(index);
    }

    public static TaskExecutor getStorageExecutor(int index) {
        return new StorageWorker(index);
    }

    /**
     * Every thread from one factory gets the same name, the CrashHandler instance for uncaught
     * exceptions and the given daemon flag.
     */
    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setUncaughtExceptionHandler(CrashHandler.getInstance());
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
