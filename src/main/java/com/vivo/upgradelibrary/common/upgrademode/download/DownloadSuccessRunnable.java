/*
 * Posted by notifySuccess: on the main thread it sets the progress limit to 60, removes the task
 * from DownloadManager so that addTask accepts a new one, and passes the message to the listener.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;

public final class DownloadSuccessRunnable implements Runnable {
    public final BaseDownloadTask task;
    public final String message;

    public DownloadSuccessRunnable(BaseDownloadTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        UpgradeState.setProgressLimit(60);
        DownloadManager.getInstance().removeTask(task);
        if (BaseDownloadTask.getDownloadListener(this.task) != null) {
            BaseDownloadTask.getDownloadListener(this.task).onDownloadSuccess(this.message);
        }
    }
}
