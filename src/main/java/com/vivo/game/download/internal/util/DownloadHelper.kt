/*
 * Decides how a game download job recovers, resumes or pauses, builds its ordered task list from a
 * DownloadRequest, and writes jobs and tasks through the DownloadDatabase dao. A JobData holds a
 * numeric status and a mutable list of TaskRecord entries, each either a DownloadTask or an
 * InstallTaskEntity. fixInfoToRetry reads the current task's errorType and then resets, rebuilds
 * or swaps tasks before saving the job. The status and network checks only read state, while the
 * reset and fix methods change the in-memory objects and the database together. Install error
 * codes share one Int range with other codes, offset by 1000000.
 */
package com.vivo.game.download.internal.util

import android.annotation.SuppressLint
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import com.vivo.game.account.DownloadTask
import com.vivo.game.account.DownloadThreadFactory
import com.vivo.game.account.InstallTaskEntity
import com.vivo.game.account.JobData
import com.vivo.game.account.JobEntity
import com.vivo.game.account.Logger
import com.vivo.game.account.NetworkUtils
import com.vivo.game.account.TaskRecord
import com.vivo.game.download.DownloadRequest
import com.vivo.game.download.GameDownloader
import com.vivo.game.download.internal.core.JobStateManager
import com.vivo.game.download.internal.db.DownloadDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object DownloadHelper {
    /**
     * Core and maximum size are both 10 and the queue is unbounded, so extra work waits in the
     * queue rather than adding threads; allowCoreThreadTimeOut lets all threads exit after 30
     * seconds idle.
     */
    val downloadPoolExecutor: ThreadPoolExecutor =
        ThreadPoolExecutor(
            10,
            10,
            30_000,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            DownloadThreadFactory("download-task-thread-")
        ).apply { allowCoreThreadTimeOut(true) }

    /**
     * Swaps the type-20 path for a full type-10 download built from the job's apk fields, unless
     * the installed version already equals the job's versionCode, in which case the job is set to
     * 200 and saved. Type-20 and type-60 tasks leave both the list and the database.
     */
    private fun changeToDownloadApk(info: JobData) {
        val config = GameDownloader.config
        val pkgName = info.pkgName
        if (config.getVersionCode(GameDownloader.context, pkgName) == info.job.versionCode) {
            info.status = 200
            JobStateManager.updateJob(info)
            return
        }

        val job = info.job
        val apkTask = DownloadTask(info.pkgName, 10)
        val tasks = info.tasks
        val patchTask = findTaskByType(tasks, 20)
        apkTask.downloadUrl = job.apkUrl
        apkTask.fileMd5 = job.apkMd5
        apkTask.fileSize = job.apkSize
        if (patchTask != null) {
            // The new path is the type-20 path plus ".apk", so "/d/g.patch" becomes
            // "/d/g.patch.apk".
            apkTask.filePath = patchTask.filePath + ".apk"
            // A patched copy left there by the failed patch would be resumed into.
            File(apkTask.filePath!!).delete()
        }
        DownloadDatabase.getInstance().downloadDao.insertDownloadTask(apkTask)
        info.status = 0
        // Index 0 puts the new download ahead of every remaining task.
        tasks.add(0, apkTask)

        if (patchTask != null) {
            patchTask.filePath?.let { File(it).delete() }
        }

        tasks.remove(patchTask)

        val patchInstallTask = findTaskByType(tasks, 60)
        tasks.remove(patchInstallTask)
        // The dispatcher reloads the job from the database, so the dropped steps go there too.
        DownloadDatabase.getInstance().downloadDao.deleteDownloadTasks(pkgName, 20)
        DownloadDatabase.getInstance().downloadDao.deleteInstallTasks(pkgName, 60)

        // Progress is recomputed because the task list changed size and content.
        info.recalculateProgress()
    }

    @JvmStatic
    fun adjustStateToContinue(info: JobData): Boolean {
        var handled = true

        var status = info.status
        when (status) {
            10, 20 -> status = 0
            100 -> status = 40
            else -> handled = false
        }
        info.status = status
        return handled
    }

    @JvmStatic
    fun closeSilently(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    /**
     * Maps 30 to 0 and 110 to 40, keeps any other status, and writes the job row even when nothing
     * changed.
     */
    private fun fixStateErrorToContinue(jobData: JobData) {
        if (jobData.status == 30) {
            jobData.status = 0
        } else if (jobData.status == 110) {
            jobData.status = 40
        }

        DownloadDatabase.getInstance().downloadDao.updateJob(jobData.job)
    }

    fun isCurrentNetworkOk(jobData: JobData): Boolean {
        // Packages in activePkgs skip the per-job allowedNetworkType rule.
        if (JobStateManager.activePkgs.contains(jobData.pkgName)) {
            return NetworkUtils.isCurrentNetworkOk
        }

        when (jobData.job.allowedNetworkType) {
            0 -> {
                // Type 0 refuses a mobile network for versionCode above config.versionLimit; any
                // type other than 0, 1 or 2 yields false.
                return if (NetworkUtils.isMobileNetwork() && jobData.job.versionCode > GameDownloader.config.versionLimit) {
                    false
                } else {
                    NetworkUtils.isCurrentNetworkOk
                }
            }
            1 -> {
                return NetworkUtils.isCurrentNetworkOk
            }
            2 -> {
                return NetworkUtils.isWifiNetwork
            }
        }
        return false
    }

    /**
     * Returns null when the path is not a regular file, MD5 is unavailable or reading fails; the
     * file is hashed in 2048-byte chunks.
     */
    fun getFileMd5(updateFile: File): String? {
        if (!updateFile.isFile) {
            return null
        }

        val instance: MessageDigest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            return null
        }
        try {
            FileInputStream(updateFile).use { fileInputStream ->
                val buffer = ByteArray(2048)
                while (true) {
                    val read: Int = fileInputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    instance.update(buffer, 0, read)
                }
                return getMd5String(instance.digest())
            }
        } catch (e: IOException) {
            return null
        }
    }

    fun getMd5Base64String(bytes: ByteArray?): String {
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks.
        return Base64.encodeToString(bytes, 2)
    }

    fun getMd5String(bytes: ByteArray?): String {
        // BigInteger(1, ...) reads the digest as positive and %032x pads leading zeros, so a
        // digest starting with 0x00 still gives 32 hex characters.
        return String.format("%032x", BigInteger(1, bytes))
    }

    private fun fileDeletedOrChanged(t: TaskRecord?): Boolean {
        // Install tasks and null have no file to check, so they are never reported as changed.
        if (t == null || t is InstallTaskEntity) {
            return false
        }

        val downloadTask = t as DownloadTask
        val path = downloadTask.filePath
        val fileSize = downloadTask.fileSize
        if (TextUtils.isEmpty(path)) {
            return true
        }

        val file = File(path)
        return if (!file.exists() || !file.canRead() || !file.isFile) {
            // Size is compared only when fileSize is positive; with fileSize 0 any existing
            // readable file passes.
            true
        } else fileSize > 0 && file.length() != fileSize
    }

    // Install error codes are stored offset by 1000000.
    fun convertErrCodeToInstallErrCode(errCode: Int): Int {
        if (!isInstallErrCode(errCode)) {
            return 0
        }
        // For example 1000005 becomes -5, and 1000000 becomes -1000000 rather than 0.
        val installErrCode = 1000000 - errCode
        return if (installErrCode == 0) -1000000 else installErrCode
    }

    fun convertHeaderMd5(headerMd5: String?): String? {
        return if (TextUtils.isEmpty(headerMd5)) {
            null
        } else {
            // Turns a Base64 header digest into the same hex form getFileMd5 returns so both can
            // be compared; malformed Base64 makes Base64.decode throw.
            getMd5String(Base64.decode(headerMd5, 2))
        }
    }

    /**
     * @param info The job to fix.
     * @return True if the job was switched to downloading the full apk.
     */
    fun fixInfoToRetry(info: JobData): Boolean {
        var changed = false
        // Only jobs in status 30 or 110 are touched; for any other status the job is left
        // unchanged and unsaved.
        if (info.status != 30 && info.status != 110) {
            return false
        }
        info.skipFinishedTasks()
        val task = info.currentTask
        if (task != null) {
            val errCode = task.errorType
            // Install errors keep every task and only move the status back via
            // fixStateErrorToContinue.
            if (isInstallErrCode(errCode)) {
                fixStateErrorToContinue(info)
                return false
            }
            when (errCode) {
                // Tasks of type 60 or above are not reset for these two codes.
                122, 133 -> if (task.taskType < 60) {
                    resetTaskState(info, task)
                }

                112, 113, 115, 136 -> {
                    resetTaskState(info, task)
                    info.status = 0
                }

                // The reset task keeps its place in the list, so it is downloaded again from zero.
                120, 220, 221 -> fixWithReDownload(info, 30)

                121, 223, 224 -> fixWithReDownload(info, 40)

                // Only this group returns true, because it replaces the task list.
                116, 204, 207, 208, 209, 210, 213, 216, 217, 218, 226, 227 -> {
                    changed = true
                    changeToDownloadApk(info)
                }

                201 -> info.status = 0

                202, 203 -> fixWithReDownload(info, 10)

                206 -> fixWithReDownload(info, 20)
            }
            // Runs after every handled or unhandled error code, so an unlisted code still moves 30
            // to 0 or 110 to 40 and saves the job.
            fixStateErrorToContinue(info)
        }
        return changed
    }

    fun canPause(status: Int): Boolean {
        // This evaluates true for every status except 30, 40, 100, 110 and 200.
        return (status == 0
                || status == 10
                || status == 20
                || (status != 30 && status != 40 && status != 100 && status != 110
                    && status != 200))

    }

    @JvmStatic
    fun isRunnableState(control: Int, status: Int): Boolean {
        // Requires control 0 and a status outside 20, 30, 110 and 200.
        return (control == 0
                && status != 20 && status != 30
                && status != 110 && status != 200)
    }

    fun deleteOtherObbFile(job: JobEntity) {
        // Runs only when the installed version equals the job's positive versionCode, so files are
        // never removed for a different installed build.
        if (job.versionCode <= 0) {
            return
        }
        if (GameDownloader.config.getVersionCode(
                GameDownloader.context,
                job.pkgName
            ) != job.versionCode
        ) {
            return
        }
        val obbDir = File(Environment.getExternalStorageDirectory(), "/Android/obb/" + job.pkgName)
        val keepNames = arrayOf(
            "main." + job.versionCode + "." + job.pkgName + ".obb",
            "patch." + job.versionCode + "." + job.pkgName + ".obb"
        )
        // listFiles returns null when the directory is missing; non-.obb files and subdirectories
        // are kept. For version 5 of com.a, main.5.com.a.obb stays and main.4.com.a.obb is
        // deleted.
        val files = obbDir.listFiles()
        if (files != null) {
            for (obbFile in files) {
                if (obbFile.isFile) {
                    val name = obbFile.name
                    if (name.endsWith(".obb") && !keepNames.contains(obbFile.name)) {
                        obbFile.delete()
                    }
                }
            }
        }
    }

    /**
     * A null task is a no-op; otherwise the file is deleted, progress cleared, status set to 0 and
     * the row saved, so the next run starts from zero.
     */
    fun resetTaskState(info: JobData, task: TaskRecord?) {
        task ?: return

        val path = task.filePath
        if (!TextUtils.isEmpty(path)) {
            File(path).delete()
        }

        task.filePath = null
        if (task is DownloadTask) {
            task.currentBytes = 0L
            task.blockProcess = null
        }

        task.taskStatus = 0
        saveTaskInfo(task)
    }

    private fun findTaskByType(tasks: List<TaskRecord?>, taskType: Int): TaskRecord? {
        for (task in tasks) {
            // Returns the first match; a null element throws here.
            if (task!!.taskType == taskType) {
                return task
            }
        }
        return null
    }

    fun isInstallErrCode(errCode: Int): Boolean {
        return errCode >= 1000000
    }

    fun convertInstallErrCodeToErrCode(installErrCode: Int): Int {
        return (if (installErrCode == -1000000) 0 else -installErrCode) + 1000000
    }

    fun saveTaskInfo(task: TaskRecord) {
        // Task types other than these two subclasses are not written.
        if (task is DownloadTask) {
            DownloadDatabase.getInstance().downloadDao.updateDownloadTask(task)
        } else if (task is InstallTaskEntity) {
            DownloadDatabase.getInstance().downloadDao.updateInstallTask(task)
        }
    }

    fun saveJobInfo(job: JobEntity) {
        DownloadDatabase.getInstance().downloadDao.updateJob(job)
    }

    suspend fun onPackageUnInstalled(pkgName: String?) {
        withContext(Dispatchers.IO) {
            Logger.d("gameDownloader", "onPackageUnInstalled $pkgName")
            // pkgName!! throws on null; when the dao reports a positive count, every job in
            // JobStateManager is cleared, not only this package's.
            val count = DownloadDatabase.getInstance().downloadDao.getStatus(pkgName!!)
            if (count > 0) {
                JobStateManager.clearJobs()
            }
        }
    }

    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun isVivoPhone(): Boolean {
        // Lowercases with the default locale, which the lint suppression allows, and matches "bbk"
        // anywhere or "vivo" at the start.
        return if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            false
        } else Build.MANUFACTURER.toLowerCase()
            .contains("bbk") || Build.MANUFACTURER.toLowerCase().startsWith("vivo")
    }

    private fun fixWithReDownload(info: JobData, taskType: Int) {
        // For type 10, each pass over the tasks either resets a type-10 task whose file is missing
        // or changed, or resets a broken type-20 task and the type-60 task.
        if (taskType == 10) {
            for (task in info.tasks) {
                val changedTask = if (task.taskType == taskType && fileDeletedOrChanged(task)) task else null
                if (changedTask == null) {
                    val patchTask = findTaskByType(info.tasks, 20)
                    if (fileDeletedOrChanged(patchTask)) {
                        resetTaskState(info, patchTask)
                    }
                    resetTaskState(info, findTaskByType(info.tasks, 60))
                } else {
                    resetTaskState(info, changedTask)
                }
            }
        } else {
            resetTaskState(info, findTaskByType(info.tasks, taskType))
        }

        // The job always returns to 0, whichever branch ran.
        info.status = 0
    }

    fun fromGameInfoData(req: DownloadRequest): JobEntity {
        // A random UUID is given as the second value, so each call makes a distinct job.
        val job = JobEntity(req.pkgName, UUID.randomUUID().toString())
        updateJobDataFromRequest(req, job)
        return job
    }

    fun updateJobDataFromRequest(req: DownloadRequest, job: JobEntity) {
        job.pkgName = req.pkgName
        job.gameName = req.name
        job.icon = req.icon
        job.tag = req.tag
        job.installType = req.type
        job.allowedNetworkType = req.networkType
        job.versionCode = req.versionCode
        job.updateTime = System.currentTimeMillis()
        // Apk fields come from the first type-10 item only; without one, the job's previous apk
        // values stay.
        val apkItem = req.items.firstOrNull { it.type == 10 }
        if (apkItem != null) {
            job.apkSize = apkItem.fileSize
            job.apkUrl = apkItem.url
            job.apkMd5 = apkItem.md5
        }
    }

    /**
     * @param req The download request.
     * @param addPredownload True to add predownload task.
     * @return List of tasks.
     */
    fun generateTasksFromRequest(req: DownloadRequest, addPredownload: Boolean = true): MutableList<TaskRecord> {
        val pkgName = req.pkgName
        // True when an apk or patch download task was added
        var hasApkTask: Boolean
        var hasObbTask = false

        val list: MutableList<TaskRecord> = ArrayList()
        if (addPredownload) {
            val firstDownloadItem = req.items.firstOrNull()
            if (firstDownloadItem != null) {
                if (firstDownloadItem.type == 0) {
                    val task = DownloadTask.fromDownloadItem(pkgName, firstDownloadItem)
                    list.add(task)
                }
            }
        }

        val installedVersion = GameDownloader.config.getVersionCode(GameDownloader.context, pkgName)
        val patchTask = req.items.firstOrNull {
            it.type == 20 &&
                    installedVersion != -1L &&
                    installedVersion == it.versionCode
        }
        // A patch is used only when its versionCode equals the installed version and its count is
        // at most 2. With installed version 3, a patch for 3 with count 1 yields a type-20 task
        // plus a type-60 task with failedCount 1; count 3 falls back to type 10.
        if (patchTask == null || patchTask.count > 2) {
            val apkTask = req.items.firstOrNull { it.type == 10 }
            if (apkTask != null) {
                list.add(DownloadTask.fromDownloadItem(pkgName, apkTask))
                hasApkTask = true
            } else {
                hasApkTask = false
            }
        } else {
            val task = DownloadTask.fromDownloadItem(pkgName, patchTask).also {
                it.patchVersion = patchTask.versionCode
            }
            list.add(task)
            hasApkTask = true
        }

        val items = req.items
        for (item in items.filter { it.type == 30 || it.type == 40 }) {
            val obbTaskEntity = DownloadTask.fromDownloadItem(pkgName, item)
            val path = item.filePath
            if (path != null) {
                val file = File(path)
                // An existing readable file is recorded as complete: currentBytes equals fileSize,
                // status 20, and its modification time is stored.
                if (file.exists() && file.isFile && file.canRead()) {
                    obbTaskEntity.filePath = item.filePath
                    obbTaskEntity.currentBytes = obbTaskEntity.fileSize
                    obbTaskEntity.taskStatus = 20
                    obbTaskEntity.obbFileUpdateTime = file.lastModified()
                }
            }
            list.add(obbTaskEntity)
            hasObbTask = true
        }

        val otherItems = req.items
        for (item in otherItems.filter { it.type == 50 }) {
            // Built directly rather than with fromDownloadItem, so only url, size and path are
            // copied.
            val task = DownloadTask(pkgName, item.type)
            task.downloadUrl = item.url
            task.fileSize = item.fileSize
            task.filePath = item.filePath
            list.add(task)
        }

        if (patchTask != null && patchTask.count <= 2) {
            val installTask = InstallTaskEntity(pkgName, 60)
            installTask.failedCount = patchTask.count
            installTask.patchType = patchTask.fileType
            list.add(installTask)
        }

        // Install steps are added only with autoInstall and a type-10 or type-20 task; type 80
        // needs a type 30/40 task and comes before type 70.
        if (req.autoInstall && hasApkTask) {
            if (hasObbTask) {
                list.add(InstallTaskEntity(pkgName, 80))
            }
            list.add(InstallTaskEntity(pkgName, 70))
        }

        return list
    }

    suspend fun onPackageInstalled(pkgName: String) {
        withContext(Dispatchers.IO) {
            Logger.d("gameDownloader", "onPackageInstalled $pkgName")
            val versionCode = GameDownloader.config.getVersionCode(GameDownloader.context, pkgName)
            // A missing or non-positive installed version ends the call without touching latches.
            if (versionCode <= 0L) return@withContext

            // remove releases any latch waiting on this package once and drops it from the map
            // before downloads restart.
            val latch = JobStateManager.countDownLatches.remove(pkgName)
            latch?.countDown()
            GameDownloader.startDownload()
        }
    }
}
