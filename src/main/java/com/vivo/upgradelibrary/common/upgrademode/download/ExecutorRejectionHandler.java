/*
 * Handles tasks that the wait task's resume executor refuses by logging them and dropping them;
 * the owner reference is stored but not used here.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.log.Log2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorRejectionHandler implements RejectedExecutionHandler {

    public final DownloadSupportWaitTask owner;

    public ExecutorRejectionHandler(DownloadSupportWaitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Log2.info(DownloadSupportWaitTask.TAG, "conditioning , cancel ");
    }
}
