/*
 * Keeps one process-wide lazy singleton that owns a fixed-size thread pool and a Handler bound to
 * the main looper. runWithTimeout submits a Callable to the pool and waits at most one second for
 * a String result.
 */
package com.vivo.ic.crashcollector.upload;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ic.crashcollector.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

 /**
 * Wrapper class for the implementation of thread pool.
 */
@SuppressWarnings({"PMD.EmptyCatchBlock", "PMD.ImmutableField"})
public class ThreadManager {
    // volatile lets double-checked locking in getInstance publish a fully constructed instance to
    // other threads.
    public static volatile ThreadManager instance = null;
    public ThreadPoolExecutor executor;
    public Handler mainHandler;

    // Pool size derived from the number of processors, kept between 2 and 4
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // With 8 processors this gives max(2, min(7, 4)) = 4; with 2 processors min(1, 4) = 1 is
    // raised to 2.
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    @TargetApi(9)
    public ThreadManager() {
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait rather
        // than add threads. Idle threads, core ones included, exit after 30 s.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true); //SDK 9 之前不支持
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    // Returns "" on interrupt, task failure or timeout. A timed-out task is not cancelled and
    // keeps running on the pool.
    public final String runWithTimeout(Callable task) {
        Future future = executor.submit(task);
        try {
            return (String) future.get(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.d("ThreadManager", e.getMessage());
        } catch (ExecutionException e) {
            Logger.d("ThreadManager", e.getMessage());
        } catch (TimeoutException e) {
            Logger.d("ThreadManager", e.getMessage());
        }
        return "";
    }
}
