/*
 * Runs tasks on one shared background HandlerThread that is started when the class loads. Calls
 * made on that thread execute at once; calls from other threads are posted to its Handler, which
 * runs them in order.
 */
package com.vivo.game.account;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class WorkerThreadExecutor {
    public static HandlerThread workerThread = new HandlerThread("vivounion_worker_thread");
    public static Handler workerHandler;
    
    static {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }
    
    public static void runOnWorker(Runnable runnable) {
        runOnWorker(runnable, 0L, Thread.NORM_PRIORITY);
    }

    // Runs inline when already on the worker thread, otherwise posts with the given delay.
    public static void runOnWorker(Runnable runnable, long delayMillis, int priority) {
        // The priority is set on the whole thread on every call, so it persists for later tasks.
        workerThread.setPriority(priority);
        if (workerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            workerHandler.postDelayed(runnable, delayMillis);
        }
    }
}
