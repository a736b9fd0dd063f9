/*
 * Provides one shared ThreadPoolExecutor whose workers come from NamedThreadFactory and drop to
 * background priority before running their task.
 */
package com.vivo.upgradelibrary.utils;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // At least 2 and at most 4 core threads, one fewer than the CPU count.
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * For example with 4 CPUs the core size is max(2, min(3, 4)) = 3 and the maximum is 9.
     */
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static int KEEP_ALIVE_SECONDS = 30;

    public static final ThreadFactory THREAD_FACTORY =
            new NamedThreadFactory();
    /**
     * Extra threads beyond the core are added only once the 64 slots are full; when the maximum is
     * also busy, DiscardPolicy silently drops the new task.
     */
    public static final BlockingQueue<Runnable> WORK_QUEUE =
            new LinkedBlockingQueue<>(64);

    public static final ThreadPoolExecutor EXECUTOR;

    static {
        EXECUTOR = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());
        // Core threads also end after 30 idle seconds, so an idle pool keeps no threads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    public static final class PriorityThread extends Thread {
        public PriorityThread(Runnable r, String threadName) {
            super(r, threadName);
        }

        @Override
        public final void run() {
            // Priority is set inside run because setThreadPriority applies to the calling thread,
            // which here is the worker itself.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

}
