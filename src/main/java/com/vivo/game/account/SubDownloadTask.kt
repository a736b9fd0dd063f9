package com.vivo.game.account

import com.vivo.game.download.GameDownloader
import com.vivo.game.download.internal.core.JobStateManager
import com.vivo.game.download.internal.db.DownloadDatabase
import com.vivo.game.download.internal.exceptions.CanceledException
import com.vivo.game.download.internal.exceptions.RetryDownloadException
import com.vivo.game.download.internal.exceptions.StopRequestException
import com.vivo.game.download.internal.util.DownloadHelper
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Downloads one file of a job: finds its place, learns its size, runs the part on the download
 * pool while it reports progress and saves the stored bytes, then checks the MD5.
 */
class SubDownloadTask(private val task: DownloadTask, private val job: GameDownloadJob) : PartTaskListener {
    @Volatile
    var isCancelled = false

    @Volatile
    private var error: Throwable? = null

    fun execute() {
        val data = job.downloadInfo
        val file = prepareFile(data)
        // A size of 0 or less is unknown, so the server is asked first; the part's byte range is
        // built from the size.
        if (task.fileSize <= 0L) readRemoteInfo()
        if (task.splitCount <= 0) task.splitCount = 1
        saveProgress(data)
        // One part spans the whole file, bytes 0 to fileSize - 1: a 1000-byte file is 0..999.
        val part = DownloadPartTask(task, file, 0L, task.fileSize - 1, 0, this)
        val future = DownloadHelper.downloadPoolExecutor.submit(part)
        // Waits in PROGRESS_INTERVAL_MS steps. Each timeout saves progress, so the stored bytes
        // and job state follow the download.
        while (!future.isDone) {
            try {
                future.get(PROGRESS_INTERVAL_MS, TimeUnit.MILLISECONDS)
            } catch (e: TimeoutException) {
                saveProgress(data)
            } catch (e: InterruptedException) {
                // An interrupt only marks the task cancelled. The loop keeps waiting until the
                // part itself ends.
                isCancelled = true
            } catch (e: ExecutionException) {
                // The part's own failure, unwrapped. It is rethrown only after the final save.
                error = e.cause
            }
        }
        // A last save after the part ends and before any throw, so the bytes already written stay
        // recorded.
        saveProgress(data)
        error?.let { throw it }
        // An error wins over a cancel. A cancel is checked before the MD5, so a partial file is
        // never hashed.
        if (isCanceled()) throw CanceledException()
        val md5 = task.fileMd5
        // No MD5 given means no check. The comparison ignores hex case.
        if (!md5.isNullOrEmpty() && !md5.equals(DownloadHelper.getFileMd5(file), ignoreCase = true)) {
            // On a mismatch the file and its progress are discarded, so the next attempt starts at
            // byte 0.
            file.delete()
            task.currentBytes = 0L
            task.blockProcess = null
            throw StopRequestException(122, "md5 not match")
        }
    }

    private fun prepareFile(data: JobData): File {
        task.filePath?.let {
            if (it.isNotEmpty()) {
                val file = File(it)
                // A place given by the caller is the job's work dir, so the purge keeps it.
                if (data.workDir == null) data.workDir = file.parent
                // The folder is created first, so opening the file can't fail on a missing parent.
                file.parentFile?.mkdirs()
                return file
            }
        }
        // No download directory with room ends the download with code 140.
        val dir = DownloadStorage.getDownloadDir(job.context, data)
            ?: throw StopRequestException(140, "not enough space")
        data.workDir = dir.absolutePath
        val file = File(dir, DownloadStorage.getDownloadFileName(task))
        // Stored on the task, so a later run of prepareFile takes the first branch and reuses this
        // same file.
        task.filePath = file.absolutePath
        return file
    }

    /** A file of unknown size is asked for its length (and validators for resuming) first. */
    private fun readRemoteInfo() {
        // downloadUrl must be set; a null one throws here before any request is made.
        val request = Request.Builder().url(task.downloadUrl!!).head().build()
        try {
            GameDownloader.config.httpClient.newCall(request).execute().use {
                // A failing HTTP status stops the download (105). An IOException becomes a
                // retryable error (103).
                if (!it.isSuccessful) throw StopRequestException(105, it.message)
                // A missing or non-numeric Content-Length leaves the size at 0.
                task.fileSize = it.header("Content-Length")?.toLongOrNull() ?: 0L
                // ETag and Last-Modified are kept as validators for resuming.
                task.etag = it.header("ETag")
                task.lastModified = it.header("Last-Modified")
            }
        } catch (e: IOException) {
            throw RetryDownloadException(103, e.message, e)
        }
    }

    private fun saveProgress(data: JobData) {
        // Progress is recalculated first, so the task row, the job row and the live job state
        // agree.
        data.recalculateProgress()
        DownloadDatabase.getInstance().downloadDao.updateDownloadTask(task)
        DownloadDatabase.getInstance().downloadDao.updateJob(data.job)
        JobStateManager.updateJob(data)
    }

    override fun onComplete() {}

    override fun onError(throwable: Throwable) {
        // The error is kept and rethrown by execute once the part has ended.
        error = throwable
    }

    // The job is asked first: for a deleted job (control 2) it also removes the row and the files.
    override fun isCanceled(): Boolean = job.isCanceled || isCancelled

    companion object {
        /**
         * 300 ms between progress saves while the part runs.
         */
        private const val PROGRESS_INTERVAL_MS = 300L
    }
}
