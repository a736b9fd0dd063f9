/*
 * Runs upload tasks on a fixed pool of CORE_POOL_SIZE non-daemon threads named v-upload with an
 * unbounded queue; idle threads exit after 60 seconds.
 */
package com.vivo.analytics.core.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadWorker implements TaskExecutor {

    public static final String NAME = "ProcessWorker";

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * At least 2 threads and at most 4 threads in the core pool,
     * preferring to have 1 less than the CPU count
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    public final ThreadPoolExecutor executor;

    public UploadWorker() {
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), ThreadPools.createThreadFactory("v-upload", false));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean submit(Runnable task) {
        // A null task returns false; otherwise it is queued and true returned.
        if (task == null) {
            return false;
        } else {
            executor.execute(task);
            return true;
        }
    }
}
