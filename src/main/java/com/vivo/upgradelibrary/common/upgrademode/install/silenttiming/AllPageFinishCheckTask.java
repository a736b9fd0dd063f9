/*
 * Runnable that carries an AllPageFinishTiming and its Context onto the shared executor, then runs
 * that timing's static check-and-install when the executor reaches it.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

public final class AllPageFinishCheckTask implements Runnable {

    public final AllPageFinishTiming inject;
    public final Context context;

    public AllPageFinishCheckTask(AllPageFinishTiming inject, Context context) {
        this.inject = inject;
        this.context = context;
    }

    @Override
    public void run() {
        AllPageFinishTiming.checkAndInstall(inject, context);
    }
}
