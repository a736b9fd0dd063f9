/*
 * Interface holding the one executor that all silent timings share; implementing it lets them
 * refer to executor unqualified. The executor runs at most one task at a time, queues the rest in
 * order, and lets its thread end after 60 idle seconds.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public interface TimingExecutorHolder {
    // 后台安装线程池
    ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(), new TimingRejectionHandler());
    
}
