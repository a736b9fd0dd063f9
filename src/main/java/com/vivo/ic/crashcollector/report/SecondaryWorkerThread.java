/*
 * Starts a HandlerThread named "worker_thread_two" when the class is first used, and post runs
 * tasks on it in order.
 */
package com.vivo.ic.crashcollector.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class SecondaryWorkerThread {
    public static HandlerThread workerThread;
    public static Handler workerHandler;

    static {
        workerThread = new HandlerThread("worker_thread_two");
        workerThread.start();
        Looper looper = workerThread.getLooper();
        if (looper != null) {
            workerHandler = new Handler(looper);
        }
    }

    public static void post(Runnable runnable) {
        // Priority 5 equals Thread.NORM_PRIORITY.
        workerThread.setPriority(5);
        // A post from the worker itself runs at once instead of queueing; if no handler was
        // created the task is dropped.
        if (workerThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        } else if (workerHandler != null) {
            workerHandler.postDelayed(runnable, 0);
        }
    }
}
