/*
 * Runs a game download job by executing its sub tasks in order until none are left, the job is
 * canceled, or one throws. doWork persists status 10 and posts event 10, then runDownload loops on
 * downloadInfo.currentTask, marking each finished task with taskStatus 20 and advancing the index.
 * Exceptions are mapped to handlers that set job status 20 or 30 and record error details on the
 * sub task in progress. Every exit from runDownload goes through endDownload, which persists the
 * job, that sub task and the job data, then posts an event for the final status.
 */
package com.vivo.game.account

import android.content.Context
import com.vivo.game.download.internal.core.JobStateManager
import com.vivo.game.download.internal.db.DownloadDatabase
import com.vivo.game.download.internal.exceptions.CanceledException
import com.vivo.game.download.internal.exceptions.HttpRequestException
import com.vivo.game.download.internal.exceptions.StopRequestException
import com.vivo.game.download.internal.util.DownloadHelper

class GameDownloadJob(val context: Context, data: JobData) : AbstractDownloadWorker(context, data) {
    /**
     * Last SubDownloadTask started by runDownload; null until a task whose type is not 0 runs, and
     * never cleared afterwards.
     */
    var subTask: SubDownloadTask? = null
    fun cancelSubTask() {
        subTask?.isCancelled = true
    }

    /**
     * The interrupt flag is checked before control. Control 0 is canceled only when the network
     * check fails, 1 is always canceled, 2 is canceled after cleanup, and any other value throws.
     */
    val isCanceled: Boolean
        get() {
            if (Thread.currentThread().isInterrupted) {
                return true
            }
            val control = downloadInfo.control
            when (control) {
                0 -> {
                    // The job counts as canceled when its network is not usable now.
                    return !ensureDownloadAllowed()
                }
                1 -> return true
                // Every read of isCanceled under control 2 repeats the database delete and
                // work-dir removal.
                2 -> {
                    DownloadDatabase.getInstance().downloadDao.deleteJob(downloadInfo.pkgName)
                    DownloadStorage.deleteFile(downloadInfo.workDir)
                }
                else -> throw RuntimeException("Unknown control value!->$control")
            }
            return true
        }

    /**
     * Writes status 20 through JobStateManager only when it is not already 20, so repeated polls
     * on a bad network skip the update.
     */
    private fun ensureDownloadAllowed(): Boolean {
        if (!DownloadHelper.isCurrentNetworkOk(downloadInfo)) {
            if (downloadInfo.status != 20) {
                downloadInfo.status = 20
                JobStateManager.updateJob(downloadInfo)
            }
            return false
        }
        return true
    }

    /**
     * Reading isCanceled here can itself change state: under control 0 with a bad network it
     * writes status 20, and under control 2 it deletes the job.
     */
    private fun markStoppedState() {
        if (isCanceled) {
            downloadInfo.status = 20
        } else {
            downloadInfo.status = 30
        }
    }

    private fun setStatusFinished() {
        downloadInfo.status = 40
        updateDatabaseState()
    }

    /**
     * Status 20 posts 14, 30 posts 12 and 40 posts 11; any other status posts nothing. For
     * example, control 1 cancels the loop with status still 10, so no final event is sent.
     */
    private fun reportJobState() {
        val status = downloadInfo.status
        when (status) {
            20 -> JobStateManager.postEvent(14, downloadInfo.pkgName)
            30 -> JobStateManager.postEvent(12, downloadInfo.pkgName)
            40 -> JobStateManager.postEvent(11, downloadInfo.pkgName)
        }
    }

    private fun updateDatabaseState() {
        DownloadDatabase.getInstance().downloadDao.updateJob(downloadInfo.job)
    }

    private fun saveDownloadInfo(task: DownloadTask) {
        DownloadDatabase.getInstance().downloadDao.updateDownloadTask(task)
    }

    private fun saveJobData() {
        jobStateManager.updateJob(downloadInfo)
    }

    override fun doWork() {
        if (LogConfig.DEBUG) {
            Logger.i(
                "gameDownloader",
                "Download work start. pkg=${downloadInfo.pkgName}"
            )
        }
        // 如果已下载完成，直接返回
        if (downloadInfo.status >= 40) {
            return
        }
        // Checked before status 10 is written, so a job that is already canceled never posts the
        // start event 10.
        if (isCanceled) return
        JobStateManager.postEvent(10, downloadInfo.pkgName)
        downloadInfo.status = 10
        updateDatabaseState()
        saveJobData()
        runDownload()
    }

    /**
     * subTaskEntity tracks the task being run so the handlers and endDownload can record and save
     * its error state.
     */
    private fun runDownload() {
        var subTaskEntity: DownloadTask? = null
        try {
            while (true) {
                if (isCanceled) return
                val task = downloadInfo.currentTask
                // A null current task also fails this check, so the job is persisted as finished
                // with status 40.
                if (task !is DownloadTask) {
                    setStatusFinished()
                    return
                }
                // Sub tasks that are already done are skipped
                if (task.taskStatus >= 20) {
                    downloadInfo.incrementIndex()
                    continue
                }
                subTaskEntity = task
                // Type 0 tasks run through PreDownloadRunner and are not stored in subTask, so
                // cancelSubTask cannot flag them.
                if (task.taskType == 0) {
                    PreDownloadRunner(task, this@GameDownloadJob).execute()
                } else {
                    subTask = SubDownloadTask(task, this@GameDownloadJob).apply { execute() }
                }
                // Reached only when execute returns without throwing; errors from a previous
                // attempt are cleared before the task is saved.
                task.taskStatus = 20
                // Reset error info!
                task.errorType = -1
                task.errorMsg = null
                saveDownloadInfo(task)
                downloadInfo.incrementIndex()
            }
        } catch (e: CanceledException) {
            onCanceled()
        } catch (e: StopRequestException) {
            onStopped(subTaskEntity, e)
        } catch (e: HttpRequestException) {
            // Unlike the other failure handlers, this one records no error details on the sub task
            // and writes the job row at once.
            onHttpFailed()
        } catch (e: Throwable) {
            onUnknown(subTaskEntity, e)
        } finally {
            // Runs on every exit from runDownload, including the early returns inside the loop.
            endDownload(subTaskEntity)
        }
    }

    /**
     * Unknown failures get errorType 50 and the exception's message on the sub task.
     */
    private fun onUnknown(subTaskEntity: DownloadTask?, e: Throwable) {
        markStoppedState()
        subTaskEntity?.let {
            it.markFailed()
            it.errorType = 50
            it.errorMsg = e.message
        }

        if (LogConfig.DEBUG) {
            Logger.e(
                "gameDownloader",
                "Download failed with unknown exception!->$downloadInfo",
                e
            )
        }
    }

    private fun onHttpFailed() {
        markStoppedState()
        updateDatabaseState()
    }

    /**
     * Copies the exception's own errorType and errorMsg onto the sub task.
     */
    private fun onStopped(subTaskEntity: DownloadTask?, e: StopRequestException) {
        markStoppedState()
        subTaskEntity?.let {
            it.markFailed()
            it.errorType = e.errorType
            it.errorMsg = e.errorMsg
        }

        if (LogConfig.DEBUG) {
            Logger.e("gameDownloader", "Download failed!->$downloadInfo", e)
        }
    }

    private fun onCanceled() {
        if (LogConfig.DEBUG) {
            Logger.i(
                "gameDownloader",
                "Download task canceled! pkg=${downloadInfo.pkgName}"
            )
        }
    }

    /**
     * subTaskEntity is the last task started, so after a normal finish it holds the last completed
     * task and is saved again.
     */
    private fun endDownload(subTaskEntity: DownloadTask?) {
        if (LogConfig.DEBUG) {
            Logger.i(
                "gameDownloader",
                "Download task end. pkg=${downloadInfo.pkgName}; status=${downloadInfo.status}"
            )
        }
        updateDatabaseState()
        subTaskEntity?.let { saveDownloadInfo(it) }
        saveJobData()
        reportJobState()
    }
}
