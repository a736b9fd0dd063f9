/*
 * Runs a background loop that turns stored download records into work on two thread pools, one for
 * downloading and one for installing. Callers post a request with requestUpdate, and the loop
 * thread then rereads every record from the database. For each record it either updates a running
 * task, deletes the record if its control is 2, or queues a task chosen by status. Both pools
 * register each task with the shared JobStateManager while it runs, and a finished download with
 * status 40 to 200 and control 0 goes straight to the install pool. When no tracked job is
 * runnable, both services stop after 30 seconds.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.game.download.GameDownloader;
import com.vivo.game.download.internal.core.JobStateManager;
import com.vivo.game.download.internal.db.DownloadDatabase;
import com.vivo.game.download.internal.util.DownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JobDispatcher extends Thread {
    public static final int ACTION_STOP = -1;
    public static final int ACTION_UPDATE = 1;
    public static final String TAG = "JobDispatcher";
    /**
     * Capacity 1, so at most one action waits: repeated update requests made before the loop takes
     * the first collapse into a single pass.
     */
    public final ArrayBlockingQueue<Integer> actionQueue = new ArrayBlockingQueue(1);
    public final Context context;
    public final Handler handler;
    public final JobStateManager jobStateManager = JobStateManager.INSTANCE;
    public final ThreadPoolExecutor downloadExecutor;
    public final ThreadPoolExecutor installExecutor;
    /**
     * Posted on the main looper by scheduleIdleCheck; stops the patch and download services
     * through the downloader's service helper.
     */
    public final Runnable pendingCheckTask = () -> {
        DownloadServiceManager serviceHelper = GameDownloader.INSTANCE.getServiceHelper();
        serviceHelper.stopPatchService();
        serviceHelper.stopDownloadService();
    };

    /**
     * beforeExecute and afterExecute cast every task to GameDownloadJob, so this pool must only be
     * given that type.
     */
    public class DownloadExecutor extends ThreadPoolExecutor {
        public DownloadExecutor() {
            // Two fixed threads and an unbounded queue, so extra jobs wait instead of being
            // rejected; with core timeout allowed, idle threads exit after 30 seconds.
            super(2, 2, 30000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new DownloadThreadFactory("download-task-thread-"));
            allowCoreThreadTimeOut(true);
        }

        @Override
        public void beforeExecute(Thread thread, Runnable workerTask) {
            super.beforeExecute(thread, workerTask);
            GameDownloadJob downloadTask = (GameDownloadJob) workerTask;
            downloadTask.setThread(thread);
            // A job is registered only once it has a thread, so JobStateManager lists running
            // jobs, while waiting ones stay in the pool queue.
            JobDispatcher.getJobStateManager(JobDispatcher.this).addJob(downloadTask);
        }

        @Override
        public void afterExecute(Runnable workerTask, Throwable throwable) {
            super.afterExecute(workerTask, throwable);
            GameDownloadJob downloadTask = (GameDownloadJob) workerTask;
            downloadTask.setThread(null);
            JobStateManager jobStateManager = getJobStateManager(JobDispatcher.this);
            jobStateManager.removeJob(downloadTask);

            JobData downloadRecord = downloadTask.getDownloadInfo();
            // A download ending with status 40 through 200 and control 0 gets a DownloadWorker at
            // once instead of waiting for the next pass. The isShutdown check keeps a finishing
            // task from submitting to a closed pool, which would throw RejectedExecutionException.
            if (downloadRecord.getStatus() >= 40 && downloadRecord.getStatus() <= 200 && downloadRecord.getControl() == 0) {
                if (!JobDispatcher.getInstallExecutor(JobDispatcher.this).isShutdown()) {
                    JobDispatcher.getInstallExecutor(JobDispatcher.this).execute(
                            new DownloadWorker(JobDispatcher.getContext(JobDispatcher.this), downloadRecord));
                }
            }
            scheduleIdleCheck(JobDispatcher.this);
        }
    }

    /**
     * Same two-thread, 30-second layout as the download pool but without core timeout, so its
     * threads stay alive once started; every task must be a DownloadWorker.
     */
    public class InstallExecutor extends ThreadPoolExecutor {
        public InstallExecutor() {
            super(2, 2, 30000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new DownloadThreadFactory("install-thread-"));
        }

        @Override
        public void beforeExecute(Thread thread, Runnable workerTask) {
            super.beforeExecute(thread, workerTask);
            DownloadWorker worker = (DownloadWorker) workerTask;
            worker.setThread(thread);
            JobDispatcher.getJobStateManager(JobDispatcher.this).addJob(worker);
        }

        @Override
        public void afterExecute(Runnable workerTask, Throwable throwable) {
            super.afterExecute(workerTask, throwable);
            DownloadWorker worker = (DownloadWorker) workerTask;
            worker.setThread(null);
            JobStateManager jobStateManager = getJobStateManager(JobDispatcher.this);
            jobStateManager.removeJob(worker);
            scheduleIdleCheck(JobDispatcher.this);
        }
    }

    public JobDispatcher(Context context) {
        super(TAG);
        this.context = context;
        downloadExecutor = new DownloadExecutor();
        installExecutor = new InstallExecutor();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Waiting tasks are drained out of both pools first. A waiting task whose record is no longer
     * pending is therefore dropped, and a pending one is resubmitted with its fresh record.
     * Running jobs come from JobStateManager and are never restarted. Records with control 2 are
     * collected and left out of the list given to setRecords.
     */
    private void dispatchJobs() {
        Map<String, GameDownloadJob> downloadJobMap = indexQueuedTasks(downloadExecutor);
        Map<String, GameDownloadJob> pendingDownloadJobMap = jobStateManager.getDownloadJobs();
        Map<String, DownloadWorker> patchJobMap = indexQueuedTasks(installExecutor);
        Map<String, DownloadWorker> pendingPatchJobMap = jobStateManager.getInstallJobs();
        List<JobData> downloadRecords = DownloadDatabase.getInstance().getDownloadDao().queryAll();
        List<JobData> completedRecords = new ArrayList();
        Iterator downloadRecords2 = downloadRecords.iterator();
        while (true) {
            if (!downloadRecords2.hasNext()) {
                break;
            }
            JobData downloadRecord = (JobData) downloadRecords2.next();
            String pkgName = downloadRecord.getPkgName();
            // records below status 40 go to the download pool, the rest to the install pool
            if (downloadRecord.getStatus() < 40) {
                // Order matters: a running task absorbs the record first, then control 2 deletes
                // it, and only then is it queued. Example: status 20, control 0, nothing running
                // gives a submitted task; status 30 or a non-zero control is skipped.
                if (!updateRunningTask(pendingDownloadJobMap, downloadRecord, completedRecords) && !collectCompleted(downloadRecord, completedRecords) && isPendingDownload(downloadRecord)) {
                    if (DownloadHelper.adjustStateToContinue(downloadRecord)) {
                        jobStateManager.updateJob(downloadRecord);
                    }

                    // The map is keyed by package name, so one task object per package is reused
                    // or created.
                    GameDownloadJob downloadTask = (GameDownloadJob) downloadJobMap.get(pkgName);
                    if (downloadTask == null) {
                        downloadTask = new GameDownloadJob(context, downloadRecord);
                    } else {
                        downloadTask.setDownloadInfo(downloadRecord);
                    }
                    if (!downloadExecutor.isShutdown()) {
                        downloadExecutor.execute(downloadTask);
                    }
                    if (LogConfig.enabled) {
                        Logger.d("gameDownloader", "add download task ->" + pkgName);
                    }
                }
            } else if (!updateRunningTask(pendingPatchJobMap, downloadRecord, completedRecords) && !collectCompleted(downloadRecord, completedRecords) && isPendingInstall(downloadRecord)) {
                if (DownloadHelper.adjustStateToContinue(downloadRecord)) {
                    jobStateManager.updateJob(downloadRecord);
                }

                DownloadWorker worker = (DownloadWorker) patchJobMap.get(pkgName);
                if (worker == null) {
                    worker = new DownloadWorker(context, downloadRecord);
                } else {
                    worker.setDownloadInfo(downloadRecord);
                }
                if (!installExecutor.isShutdown()) {
                    installExecutor.execute(worker);
                }
                if (LogConfig.enabled) {
                    Logger.d("gameDownloader", "add install task ->" + pkgName);
                }
            }
        }
        downloadRecords.removeAll(completedRecords);
        jobStateManager.setRecords(downloadRecords);
        scheduleIdleCheck(this);
    }

    @Override
    public void run() {
        // 10 is Android's background thread priority.
        android.os.Process.setThreadPriority(10);
        DownloadStorage.purgeFileSystemDownloads(this.context);

        while (true) {
            try {
                // Blocks until requestUpdate or shutdown offers an action.
                int action = this.actionQueue.take();
                if (action == ACTION_STOP) {
                    return;
                }
                if (action == ACTION_UPDATE) {
                    dispatchJobs();
                }
            } catch (Exception e) {
                // An interrupt during take or a failed pass lands here and the loop keeps waiting;
                // only ACTION_STOP ends the thread.
                Logger.e("gameDownloader", "JobDispatcher run with exception", e);
            }
        }
    }

    private boolean isPendingDownload(JobData record) {
        int status = record.getStatus();
        if (status >= 40) {
            return false;
        }

        return record.getControl() == 0 && status != 30;
    }

    private boolean isPendingInstall(JobData record) {
        int status = record.getStatus();
        return (status >= 40 && status < 200) && record.getControl() == 0 && status != 110;
    }

    /**
     * Removing the earlier callback first makes every call restart the 30-second countdown. If any
     * tracked job passes DownloadHelper.isRunnableState, nothing is posted and the services stay
     * up.
     */
    public static void scheduleIdleCheck(JobDispatcher jd) {
        jd.handler.removeCallbacks(jd.pendingCheckTask);
        List jobs = jd.jobStateManager.getJobs();
        Iterator it = jobs.iterator();

        while (it.hasNext()) {
            JobData dri = (JobData) it.next();
            if (DownloadHelper.isRunnableState(dri.getControl(), dri.getStatus())) {
                return;
            }
        }
        jd.handler.postDelayed(jd.pendingCheckTask, 30000);
    }

    /**
     * Control 2 marks a record for removal: its database row and work directory are deleted and it
     * is collected for exclusion from setRecords. Any other control returns false and changes
     * nothing.
     */
    private boolean collectCompleted(JobData record, List<JobData> completedRecords) {
        if (record.getControl() != 2) {
            return false;
        }

        completedRecords.add(record);
        DownloadDatabase.getInstance().getDownloadDao().deleteJob(record.getPkgName());
        DownloadStorage.deleteFile(record.getWorkDir());
        return true;
    }

    /**
     * Callable from any thread. If an update is already waiting, the offer fails and this one is
     * dropped; the waiting pass rereads the whole database anyway.
     */
    public void requestUpdate() {
        synchronized (this.actionQueue) {
            if (!this.actionQueue.offer(ACTION_UPDATE) && LogConfig.enabled) {
                Logger.d("gameDownloader", "set pending update failed");
            }
        }
    }

    /**
     * Takes waiting tasks, not running ones, leaving the pool queue empty, so the caller must
     * resubmit any task it wants kept. The unchecked cast to T relies on the pool holding only
     * that type.
     */
    private <T extends AbstractDownloadWorker> Map<String, T> indexQueuedTasks(ThreadPoolExecutor pool) {
        List<Runnable> tasks = new ArrayList();
        pool.getQueue().drainTo(tasks);
        Map<String, T> queuedTasks = new HashMap(tasks.size());
        Iterator it = tasks.iterator();

        while (it.hasNext()) {
            AbstractDownloadWorker worker = (AbstractDownloadWorker) it.next();
            queuedTasks.put(worker.getDownloadInfo().getPkgName(), (T) worker);
        }
        return queuedTasks;
    }

    /**
     * Returns true when the package already has a running task, so no second one is queued. The
     * task gets the record's trace and control through stopWithState; a non-zero control also
     * updates JobStateManager, and control 2 also marks the record completed.
     */
    private boolean updateRunningTask(Map<String, ? extends AbstractDownloadWorker> taskMap, JobData newRecord, List<JobData> completedRecords) {
        AbstractDownloadWorker runningTask = (AbstractDownloadWorker) taskMap.get(newRecord.getPkgName());
        if (runningTask == null) {
            return false;
        }

        runningTask.setStatusMessage(newRecord.getJob().getTrace());
        runningTask.stopWithState(newRecord.getControl());
        if (newRecord.getControl() == 2) {
            completedRecords.add(newRecord);
        }
        if (newRecord.getControl() != 0) {
            jobStateManager.updateJob(newRecord);
        }
        return true;
    }

    public void shutdown() {
        try {
            // Clear and offer run under the same lock as requestUpdate, so ACTION_STOP takes the
            // single slot.
            synchronized (this.actionQueue) {
                this.actionQueue.clear();
                this.actionQueue.offer(ACTION_STOP);
            }
            if (this.downloadExecutor.getQueue().size() > 0) {
                Logger.w("gameDownloader", "stop JobDispatcher when there are download tasks!");
            }
            if (this.installExecutor.getQueue().size() > 0) {
                Logger.w("gameDownloader", "stop JobDispatcher when there are install tasks!");
            }
            // Waiting tasks are discarded; ThreadPoolExecutor.shutdown lets running tasks finish
            // without interrupting them.
            this.downloadExecutor.getQueue().clear();
            this.downloadExecutor.shutdown();
            this.installExecutor.getQueue().clear();
            this.installExecutor.shutdown();
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Logger.e("gameDownloader", "stop JobDispatcher failed!", e);
        }
    }

    public static JobStateManager getJobStateManager(JobDispatcher jd) {
        return jd.jobStateManager;
    }

    public static Context getContext(JobDispatcher jd) {
        return jd.context;
    }

    public static ThreadPoolExecutor getInstallExecutor(JobDispatcher jd) {
        return jd.installExecutor;
    }
}
