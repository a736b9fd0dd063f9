package com.vivo.game.account

import android.content.Context
import com.vivo.game.download.internal.core.JobStateManager
import com.vivo.game.download.internal.db.DownloadDatabase
import com.vivo.game.download.internal.exceptions.CanceledException
import com.vivo.game.download.internal.exceptions.HttpRequestException
import com.vivo.game.download.internal.exceptions.StopRequestException
import com.vivo.game.download.internal.util.DownloadHelper

class GameDownloadJob(val context: Context, data: JobData) : AbstractDownloadWorker(context, data) {
    var subTask: SubDownloadTask? = null
    fun cancelSubTask() {
        subTask?.isCancelled = true
    }

    /**
     * Reading this has side effects. For control 0 it may save status 20, and for control 2 it
     * deletes the record and the work directory. Any control other than 0, 1 or 2 throws.
     */
    val isCanceled: Boolean
        get() {
            if (Thread.currentThread().isInterrupted) {
                return true
            }
            val control = mJobData.control
            when (control) {
                0 -> {
                    // The job counts as canceled exactly when the helper says it cannot pause.
                    return !ensureDownloadAllowed()
                }
                1 -> return true
                2 -> {
                    DownloadDatabase.getInstance().downloadDao().deleteByPkgName(mJobData.pkgName)
                    DownloadStorage.deleteFile(mJobData.workDir)
                }
                else -> throw RuntimeException("Unknown control value!->$control")
            }
            return true
        }

    private fun ensureDownloadAllowed(): Boolean {
        if (!DownloadHelper.instance.canPause(mJobData)) {
            if (mJobData.status != 20) {
                mJobData.status = 20
                JobStateManager.instance.saveInfo(mJobData)
            }
            return false
        }
        return true
    }

    private fun markStoppedState() {
        // This reads isCanceled again, so its side effects run a second time here.
        if (isCanceled) {
            mJobData.status = 20
        } else {
            mJobData.status = 30
        }
    }

    private fun setStatusFinished() {
        mJobData.status = 40
        updateDatabaseState()
    }

    private fun reportJobState() {
        val status = mJobData.status
        // Status 10 is not reported here because doWork sends state 10 when work starts. Any other
        // status sends nothing.
        when (status) {
            20 -> JobStateManager.notifyState(14, pkgName)
            30 -> JobStateManager.notifyState(12, pkgName)
            40 -> JobStateManager.notifyState(11, pkgName)
        }
    }

    private fun updateDatabaseState() {
        DownloadDatabase.getInstance().downloadDao().updateJob(mJobData.job)
    }

    private fun saveDownloadInfo(task: DownloadTask) {
        DownloadDatabase.getInstance().downloadDao().updateTask(task)
    }

    private fun saveJobData() {
        jobStateManager.saveInfo(mJobData)
    }

    override fun doWork() {
        if (LogConfig.DEBUG) {
            Logger.info(
                "gameDownloader",
                "Download work start. pkg=${mJobData.pkgName}"
            )
        }
        // 如果已下载完成，直接返回
        if (mJobData.status >= 40) {
            return
        }
        // This check comes before status 10 is written, so a canceled job keeps its stored status.
        if (isCanceled) return
        JobStateManager.notifyState(10, pkgName)
        mJobData.status = 10
        updateDatabaseState()
        saveJobData()
        runDownload()
    }

    private fun runDownload() {
        // Holds the last started sub task, so the failure handlers can mark it and endDownload can
        // save it.
        var subTaskEntity: DownloadTask? = null
        try {
            while (true) {
                if (isCanceled) return
                val task = mJobData.currentTask
                // A null current task also lands here, so an empty task list finishes the job as
                // status 40.
                if (task !is DownloadTask) {
                    setStatusFinished()
                    return
                }
                // Sub tasks that are already done are skipped
                if (task.status >= 20) {
                    mJobData.incrementIndex()
                    continue
                }
                subTaskEntity = task
                if (task.strategy == 0) {
                    PreDownloadRunner(task, this@GameDownloadJob).execute()
                } else {
                    // Kept in subTask so cancelSubTask can flag the running transfer.
                    subTask = SubDownloadTask(task, this@GameDownloadJob).apply { execute() }
                }
                task.status = 20
                // Reset error info!
                task.errorCode = -1
                task.errorMsg = null
                saveDownloadInfo(task)
                mJobData.incrementIndex()
            }
        } catch (e: CanceledException) {
            onCanceled()
        } catch (e: StopRequestException) {
            onStopped(subTaskEntity, e)
        } catch (e: HttpRequestException) {
            // Unlike the other failure paths, this one marks no sub task as failed.
            onHttpFailed()
        } catch (e: Throwable) {
            onUnknown(subTaskEntity, e)
        } finally {
            // Runs on every exit, including cancel and finish, so the job, the last sub task and
            // the state are always saved and reported.
            endDownload(subTaskEntity)
        }
    }

    private fun onUnknown(subTaskEntity: DownloadTask?, e: Throwable) {
        markStoppedState()
        subTaskEntity?.let {
            it.markFailed()
            it.errorCode = 50
            it.errorMsg = e.message
        }

        if (LogConfig.DEBUG) {
            Logger.error(
                "gameDownloader",
                "Download failed with unknown exception!->$mJobData",
                e
            )
        }
    }

    private fun onHttpFailed() {
        markStoppedState()
        updateDatabaseState()
    }

    private fun onStopped(subTaskEntity: DownloadTask?, e: StopRequestException) {
        markStoppedState()
        subTaskEntity?.let {
            it.markFailed()
            it.errorCode = e.errorType
            it.errorMsg = e.errorMsg
        }

        if (LogConfig.DEBUG) {
            Logger.error("gameDownloader", "Download failed!->$mJobData", e)
        }
    }

    private fun onCanceled() {
        if (LogConfig.DEBUG) {
            Logger.info(
                "gameDownloader",
                "Download task canceled! pkg=$pkgName"
            )
        }
    }

    private fun endDownload(subTaskEntity: DownloadTask?) {
        if (LogConfig.DEBUG) {
            Logger.info(
                "gameDownloader",
                "Download task end. pkg=${mJobData.pkgName}; status=${mJobData.status}"
            )
        }
        updateDatabaseState()
        subTaskEntity?.let { saveDownloadInfo(it) }
        saveJobData()
        reportJobState()
    }
}
