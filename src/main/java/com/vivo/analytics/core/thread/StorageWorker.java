/*
 * Runs storage tasks one at a time on a single daemon thread, in submission order, through an
 * unbounded queue; the thread exits after 60 seconds idle and is recreated on the next submit.
 */
package com.vivo.analytics.core.thread;

import com.vivo.analytics.core.threading.Task;
import com.vivo.analytics.core.util.CacheConstants;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StorageWorker implements TaskExecutor {

    public static final String NAME = "StorageWorker";

    public final ThreadPoolExecutor executor;

    public StorageWorker(String name) {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

        // One core and maximum thread with an unbounded queue means queued tasks never run in
        // parallel; the idle timeout applies to that core thread too.
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, queue,
                ThreadPools.createThreadFactory(name, true));
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Thread name is v-storage- followed by the index tag.
     */
    public StorageWorker(int index) {
        this("v-storage-" + CacheConstants.getIndexTag(index));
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
}
