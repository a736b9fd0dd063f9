/*
 * Executor-side half of the delayed background path: it reads the timing and context from the
 * delay task that created it and runs BackgroundSilentTiming's check-and-install.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import com.vivo.upgradelibrary.common.log.Log2;

public final class BackgroundInstallTask implements Runnable {

    public final BackgroundDelayTask task;

    public BackgroundInstallTask(BackgroundDelayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Log2.info("BackgroundSilentTime", "install work");
        BackgroundSilentTiming.checkAndInstall(task.inject, task.context);
    }
}
