/*
 * Delivers one progress fraction, downloaded bytes over totalSize as computed by the task, to the
 * progress listener on the main thread; without a listener nothing happens.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class ProgressRunnable implements Runnable {
    public final BaseDownloadTask task;
    public final float progress;

    public ProgressRunnable(BaseDownloadTask task, float progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (BaseDownloadTask.getProgressListener(this.task) != null) {
            BaseDownloadTask.getProgressListener(this.task).onProgressUpdate(progress);
        }
    }
}
