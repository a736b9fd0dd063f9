/*
 * Executor task for the custom trigger: it logs a start line, then runs CustomSilentTiming's
 * check-and-install with the timing and context captured when run was called.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Log2;

public final class CustomSilentTask implements Runnable {

    public final CustomSilentTiming inject;
    public final Context context;

    public CustomSilentTask(CustomSilentTiming inject, Context context) {
        this.inject = inject;
        this.context = context;
    }

    @Override
    public void run() {
        Log2.info("CustomSilentTime", "work start ");
        CustomSilentTiming.checkAndInstall(inject, context);
    }
}
