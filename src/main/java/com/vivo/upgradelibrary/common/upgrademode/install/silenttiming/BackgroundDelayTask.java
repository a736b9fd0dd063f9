/*
 * Posted on the main-thread handler with the configured delay. When it fires, it only hands a
 * BackgroundInstallTask to the shared executor, which keeps the checks off the main thread.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

public final class BackgroundDelayTask implements Runnable {

    public final BackgroundSilentTiming inject;
    public final Context context;

    public BackgroundDelayTask(BackgroundSilentTiming inject, Context context) {
        this.inject = inject;
        this.context = context;
    }

    @Override
    public void run() {
        // 从主线程切到安装线程池执行检查与安装
        TimingExecutorHolder.executor.execute(new BackgroundInstallTask(this));
    }

}
