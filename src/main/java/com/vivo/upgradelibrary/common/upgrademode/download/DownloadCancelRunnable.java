/*
 * Posted by notifyCancel, it runs on the main thread, sets the shared progress limit to 60 and
 * tells the download listener, if there is one, about the cancel.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;

public final class DownloadCancelRunnable implements Runnable {
    public final BaseDownloadTask task;

    public DownloadCancelRunnable(BaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        UpgradeState.setProgressLimit(60);
        if (BaseDownloadTask.getDownloadListener(this.task) != null) {
            BaseDownloadTask.getDownloadListener(this.task).onDownloadCancel();
        }

    }
}
