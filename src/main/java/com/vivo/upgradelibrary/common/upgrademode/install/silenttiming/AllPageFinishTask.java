/*
 * Does the same job as AllPageFinishCheckTask but logs a start line first. startTiming submits
 * this task when the lifecycle already reports started, while the all-page-finish callback submits
 * the other one.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Log2;

public final class AllPageFinishTask implements Runnable {

    public final AllPageFinishTiming inject;
    public final Context context;

    public AllPageFinishTask(AllPageFinishTiming inject, Context context) {
        this.inject = inject;
        this.context = context;
    }

    @Override
    public void run() {
        Log2.info("AllPageFinishSilentTime", "AllPageFinish , work start ");
        AllPageFinishTiming.checkAndInstall(inject, context);
    }
}
