/*
 * Runs submitted tasks one at a time on a single daemon thread, in submission order, through an
 * unbounded queue; the thread exits after 60 seconds idle and is recreated on the next submit.
 */
package com.vivo.analytics.core.thread;

import com.vivo.analytics.core.threading.Task;
import com.vivo.analytics.core.util.CacheConstants;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessWorker implements TaskExecutor {

    public static final String NAME = "ProcessWorker";

    public final ThreadPoolExecutor executor;

    /**
     * Thread name is v- followed by the tag CacheConstants gives for the index.
     */
    public ProcessWorker(int index) {
        this("v-" + CacheConstants.getIndexTag(index));
    }

    public ProcessWorker() {
        this("all-data");
    }

    /**
     * A null task returns false; otherwise the task is queued and true returned.
     */
    public boolean submitTask(Task task) {
        if (task == null) {
            return false;
        }
        executor.execute(task);
        return true;
    }

    @Override
    public boolean submit(Runnable task) {
        if (task == null) {
            return false;
        }
        executor.execute(task);
        return true;
    }

    public ProcessWorker(String name) {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

        // Core and maximum size 1 with an unbounded queue keep the pool at one thread;
        // allowCoreThreadTimeOut lets that thread exit when idle.
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, queue,
                ThreadPools.createThreadFactory(name, true));
        executor.allowCoreThreadTimeOut(true);
    }
}
