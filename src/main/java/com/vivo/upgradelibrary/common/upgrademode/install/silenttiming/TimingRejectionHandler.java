/*
 * Rejection handler for the shared executor: a rejected task is logged and dropped. Because the
 * queue is unbounded, rejection happens only once the executor is shut down.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import com.vivo.upgradelibrary.common.log.Log2;

public final class TimingRejectionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Log2.info("ISilentInstallTiming", "working , cancel ");

    }

}
