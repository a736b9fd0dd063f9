package com.vivo.game.account

import com.vivo.game.download.DownloadRequest
import com.vivo.game.download.GameDownloader
import com.vivo.game.download.internal.core.JobStateManager
import com.vivo.game.download.internal.db.DownloadDatabase
import com.vivo.game.download.internal.exceptions.CanceledException
import com.vivo.game.download.internal.exceptions.StopRequestException
import com.vivo.game.download.internal.util.DownloadHelper

/**
 * This class is responsible for managing the pre-download process for a specific download task.
 *
 * It retrieves the job summary using the package name, asks the configured hook for a
 * pre-download result and, if there is one, records it. On failure the task state is updated.
 *
 * @property task The [DownloadTask] representing the specific download task.
 * @property worker The [GameDownloadJob] representing the job associated with the download task.
 */
internal class PreDownloadRunner(private val task: DownloadTask, private val worker: GameDownloadJob) {
    /**
     * Executes the pre-download process for the game download task.
     *
     * Throws:
     * - [StopRequestException] If the pre-download request fails or if an empty task list is encountered.
     * - [CanceledException] If the task is canceled during the execution.
     */
    fun execute() {
        try {
            // Asserts that a summary exists. A missing one throws NullPointerException, which the
            // generic handler below turns into error 134.
            val jobSummary = JobStateManager.getSummary(task.pkgName)!!
            val config = GameDownloader.config
            // A null result ends pre-download. It is an error only when this is the job's only
            // task; otherwise the run returns and the existing tasks go ahead.
            val request = config.onPreDownload(task.downloadUrl, jobSummary) ?: run {
                if (worker.downloadInfo.tasks.size == 1) {
                    // 135: no pre-download result while this is the only task
                    throw StopRequestException(135, "pre download with empty task list")
                }
                return
            }

            recordPreDownload(request)
        } catch (e: StopRequestException) {
            // The task is stopped and its state reset before rethrowing, keeping the original
            // error type and message.
            task.markFailed()
            task.errorType = e.errorType
            task.errorMsg = e.errorMsg
            DownloadHelper.resetTaskState(worker.downloadInfo, task)
            throw e
        } catch (tr: Throwable) {
            // Cancellation is checked first, so a cancelled worker reports CanceledException
            // rather than a pre-download failure.
            if (worker.isCanceled) {
                throw CanceledException()
            }
            // 134: pre-download failed
            task.markFailed()
            task.errorType = 134
            task.errorMsg = tr.message
            DownloadHelper.resetTaskState(worker.downloadInfo, task)
            throw StopRequestException(134, tr.message)
        }
    }

    /**
     * Records the pre-download results and updates the download task information.
     *
     * This method generates new download tasks based on the provided [DownloadRequest], adds the
     * original task to the list of tasks, and updates the download job data accordingly. It retrieves
     * existing tasks from the database based on the package name and replaces the worker's tasks
     * with them, then refreshes the download information.
     *
     * @param result The [DownloadRequest] containing the details for the download request.
     */
    private fun recordPreDownload(result: DownloadRequest) {
        val job = worker.downloadInfo.job
        val tasks = DownloadHelper.generateTasksFromRequest(result, false)
        // The original task is inserted at index 0, ahead of the generated tasks.
        tasks.add(0, task)
        val entity = JobData(job, tasks)
        DownloadHelper.updateJobDataFromRequest(result, job)

        val dao = DownloadDatabase.getInstance().downloadDao
        dao.insertJobWithTasks(entity)
        val list = ArrayList<TaskRecord>()
        // Tasks are reloaded from the database, both regular and pending ones for the package. A
        // null result from either query adds nothing.
        dao.getDownloadTasks(task.pkgName).let {
            list.addAll(it)
        }
        dao.getInstallTasks(task.pkgName).let {
            list.addAll(it)
        }
        // The worker's list is replaced, not merged. Finished tasks, progress and remaining size
        // are then recomputed from the new list.
        worker.downloadInfo.tasks.clear()
        worker.downloadInfo.tasks.addAll(list)
        with(worker.downloadInfo) {
            skipFinishedTasks()
            recalculateProgress()
            adjustRemainingSize()
        }
    }
}
