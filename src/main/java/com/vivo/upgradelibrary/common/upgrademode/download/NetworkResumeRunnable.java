/*
 * Carries a network-change event onto the wait task's executor, where it runs the shared resume
 * check for its owner.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class NetworkResumeRunnable implements Runnable {

    public final DownloadSupportWaitTask owner;

    public NetworkResumeRunnable(DownloadSupportWaitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DownloadSupportWaitTask.resumeDownload(this.owner);
    }
}
