/*
 * Carries a power-change event onto the wait task's executor to run the same resume check as
 * network changes.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class PowerResumeRunnable implements Runnable {

    public final DownloadSupportWaitTask owner;

    public PowerResumeRunnable(DownloadSupportWaitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DownloadSupportWaitTask.resumeDownload(this.owner);
    }
}
