/*
 * Posted by notifyPrepareDownload so that the listener's prepareDownload runs on the main thread;
 * without a download listener it does nothing.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class DownloadPreparer implements Runnable {
    public final BaseDownloadTask task;

    public DownloadPreparer(BaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (BaseDownloadTask.getDownloadListener(this.task) != null) {
            BaseDownloadTask.getDownloadListener(this.task).prepareDownload();
        }
    }

}
