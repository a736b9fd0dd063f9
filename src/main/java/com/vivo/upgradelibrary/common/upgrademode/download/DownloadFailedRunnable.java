/*
 * Posted by notifyFailed, it removes the task from DownloadManager so that a new one can be added,
 * then passes the state to the listener.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;

public final class DownloadFailedRunnable implements Runnable {
    public final BaseDownloadTask task;
    public final DownloadState state;

    public DownloadFailedRunnable(BaseDownloadTask task, DownloadState state) {
        this.task = task;
        this.state = state;
    }

    @Override
    public final void run() {
        // A state with code 22 leaves the progress limit unchanged; a null or any other state sets
        // it to 60.
        if (this.state == null || this.state.getCode() != 22) {
            UpgradeState.setProgressLimit(60);
        }
        DownloadManager.getInstance().removeTask(task);
        if (BaseDownloadTask.getDownloadListener(this.task) != null) {
            BaseDownloadTask.getDownloadListener(this.task).onDownloadFailed(this.state);
        }

    }
}
