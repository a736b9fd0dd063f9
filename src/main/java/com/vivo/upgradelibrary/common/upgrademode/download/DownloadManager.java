/*
 * Runs downloads on one background thread and keeps the current task in a list so that it can be
 * checked or cancelled. addTask ignores a task while another is listed; the success and failure
 * runnables and cancel remove it again.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class DownloadManager {
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public ArrayList<BaseDownloadTask> tasks = new ArrayList<>(1);

    public static DownloadManager getInstance() {
        return InstanceHolder.get();
    }

    public final synchronized void addTask(BaseDownloadTask task) {
        if (task == null) {
            return;
        }
        // 同一时间只执行一个下载任务
        if (tasks.size() == 0) {
            tasks.add(task);
            DownloadManager.executor.execute(task);
        }
    }

    public final synchronized void removeTask(BaseDownloadTask task) {
        if (tasks != null && tasks.size() > 0) {
            tasks.remove(task);
        }
    }


    public final synchronized void cancelAll() {
        // Setting running makes tasks built with externalCancel refuse to start in
        // canStartDownload.
        UpgradeState.running.set(true);
        if (tasks != null && tasks.size() > 0) {
            for (BaseDownloadTask task : tasks) {
                task.cancel();
            }

        }
    }

    public final boolean hasTasks() {
        return tasks != null && tasks.size() > 0;
    }

    public DownloadManager() {

    }

    public static final class InstanceHolder {
        public static DownloadManager instance = new DownloadManager();

        public static DownloadManager get() {
            return instance;
        }
    }
}
