/*
 * Installs a downloaded job by walking its task list in order. doWork marks the job as working and
 * runs each unfinished install task: 60 applies a patch and 70 installs an apk. It then marks that
 * task done and advances. After the last task it sets the job to 200 and posts event 31. On a
 * StopRequestException it sets 110, records the error on the task being run and posts event 32.
 * The patch step writes the new apk's path into its own task, and install later reads that path as
 * the apk to install.
 */
package com.vivo.game.account

import android.content.Context
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.download.GameDownloader
import com.vivo.game.download.internal.core.JobStateManager
import com.vivo.game.download.internal.db.DownloadDatabase
import com.vivo.game.download.internal.exceptions.StopRequestException
import com.vivo.game.download.internal.util.DownloadHelper
import java.util.concurrent.CountDownLatch

/**
 * Runs the install tasks of a downloaded job (60 patch, 70 apk, 80 obb) on the install pool:
 * status 100 while it works, 200 when installed, 110 when a step failed.
 */
class DownloadWorker(context: Context, data: JobData) : AbstractDownloadWorker(context, data) {
    companion object {
        /** The install type (DownloadRequest.setType, install_type) of the hub's games: the plug-in engine. */
        const val ENGINE_INSTALL_TYPE = 2
    }

    override fun doWork() {
        val data = downloadInfo
        // A job already at 200 or above, or whose control is not 0, is left untouched.
        if (data.status >= 200 || data.control != 0) return
        data.status = 100
        save(data)
        var current: InstallTaskEntity? = null
        try {
            while (true) {
                val task = data.currentTask ?: break
                // Tasks that are not install tasks, and install tasks already at status 20 or
                // above, are stepped over. Finished install tasks are therefore never run twice.
                if (task !is InstallTaskEntity || task.taskStatus >= 20) {
                    data.incrementIndex()
                    continue
                }
                current = task
                // Any other install task type, such as 80, does nothing here but is still marked
                // done.
                when (task.taskType) {
                    60 -> applyPatch(data, task)
                    70 -> install(data, task)
                }
                // Clearing the error fields removes whatever an earlier failed run stored on this
                // task.
                task.taskStatus = 20
                task.errorType = 0
                task.errorMsg = null
                DownloadDatabase.getInstance().downloadDao.updateInstallTask(task)
                data.incrementIndex()
            }
            data.status = 200
            JobStateManager.postEvent(31, data.pkgName)
        } catch (e: StopRequestException) {
            data.status = 110
            current?.let {
                it.markFailed()
                it.errorType = e.errorType
                it.errorMsg = e.errorMsg
                DownloadDatabase.getInstance().downloadDao.updateInstallTask(it)
            }
            JobStateManager.postEvent(32, data.pkgName)
        }
        // save runs after either outcome, so the final status reaches both the database and
        // JobStateManager.
        save(data)
    }

    /** The patch (task 20) applied to a copy of the installed apk makes the new apk, which task 70 installs. */
    private fun applyPatch(data: JobData, task: InstallTaskEntity) {
        // Without a downloaded patch task (type 20), the patch step fails with error 216.
        val patch = data.tasks.firstOrNull { it.taskType == 20 } as DownloadTask?
            ?: throw StopRequestException(216, "no patch task")
        // The target is the patch file's path with ".apk" appended; for example, /x/game.patch
        // becomes /x/game.patch.apk. The installed apk is copied there before the patch is
        // applied.
        val target = patch.filePath + ".apk"
        try {
            val installed = context.packageManager.getApplicationInfo(data.pkgName, 0).sourceDir
            DownloadStorage.copyFile(java.io.File(installed), java.io.File(target))
        } catch (e: Exception) {
            throw StopRequestException(216, "installed apk not readable: ${e.message}")
        }
        GameDownloader.serviceHelper.applyPatch2(
            patch.patchVersion.toInt(), patch.filePath, target, data.job.apkMd5
        )
        // Storing the target on this task lets install find the patched apk through the type 60
        // task.
        task.filePath = target
    }

    private fun install(data: JobData, task: InstallTaskEntity) {
        // A patched apk (the type 60 task's path) wins over a fully downloaded one (type 10). If
        // both are missing, apkPath is null.
        val apkPath = data.tasks.firstOrNull { it.taskType == 60 }?.filePath
            ?: data.tasks.firstOrNull { it.taskType == 10 }?.filePath
        val request = InstallRequest()
        request.name = apkPath
        request.title = data.pkgName
        // isChecked is true only when the job's version and the installed version are both above
        // 0. The installed version is read through the downloader config.
        request.isChecked = data.job.versionCode > 0 &&
            GameDownloader.config.getVersionCode(context, data.pkgName) > 0
        task.filePath = apkPath
        // Engine-type games skip PackageInstallManager. For the others, any result other than 1
        // becomes a StopRequestException carrying the converted error code.
        if (data.job.installType == ENGINE_INSTALL_TYPE) {
            installInEngine(data, apkPath)
            return
        }
        val result = PackageInstallManager.getInstance().install(request)
        if (result != 1) {
            throw StopRequestException(DownloadHelper.convertInstallErrCodeToErrCode(result), "install failed: $result")
        }
    }

    /** A game of the engine's install type goes to AppInstaller; the task waits for its answer. */
    private fun installInEngine(data: JobData, apkPath: String?) {
        // the tapped game's bean, as PackageStatusManager.download keeps it (saveHistoryInTopAfterInstall)
        val top = if (GlobalSettings.isGameMode()) GlobalSettings.getHistoryGamesInTop() else GlobalSettings.getHistoryAppsInTop()
        // The bean is looked up in this order: the history list for the current mode, then
        // GlobalSettings.findGameByPkg, then a bean built from the job's name, icon and version.
        val bean = top.games?.firstOrNull { it.pkgName == data.pkgName } ?: GlobalSettings.findGameByPkg(data.pkgName) ?: GameBean().apply {
            pkgName = data.pkgName
            gameName = data.job.gameName
            icon = data.job.icon
            gameVersionCode = data.job.versionCode.toString()
        }
        // await blocks this worker thread until one of the two callbacks counts the latch down.
        val done = CountDownLatch(1)
        // The callback writes failure and this thread reads it after await. Because countDown
        // happens before await returns, the written reason is visible here.
        var failure: String? = null
        AppInstaller.getInstance().install(context, bean, object : AppInstaller.InstallCallback {
            override fun onSuccess() = done.countDown()

            override fun onFailure(reason: String?) {
                failure = reason
                done.countDown()
            }
        }, apkPath ?: "")
        done.await()
        // A non-null reason becomes an install error code converted from -1.
        failure?.let { throw StopRequestException(DownloadHelper.convertInstallErrCodeToErrCode(-1), it) }
    }

    /**
     * The job row is written to the database first, and then the state held by JobStateManager is
     * updated.
     */
    private fun save(data: JobData) {
        DownloadDatabase.getInstance().downloadDao.updateJob(data.job)
        JobStateManager.updateJob(data)
    }
}
