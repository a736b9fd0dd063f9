/*
 * A process-wide entry point for game downloads, keyed by package name: callers run init once,
 * then add, pause, continue, retry or delete jobs. Each mutating call runs on the IO dispatcher
 * and writes the job's control value or rows through the download DAO. It then mirrors the change
 * into JobStateManager, usually posts a numbered event, and calls startDownload to bind and wake
 * the download service. Read-side flows come either from JobStateManager's in-memory state or
 * straight from database queries.
 */
package com.vivo.game.download

import android.annotation.SuppressLint
import android.content.Context
import com.vivo.game.account.DefaultDownloaderConfig
import com.vivo.game.account.DownloadServiceManager
import com.vivo.game.account.JobData
import com.vivo.game.account.JobEntity
import com.vivo.game.account.TaskRecord
import com.vivo.game.account.Logger
import com.vivo.game.account.PackageInstallManager
import com.vivo.game.download.internal.core.JobStateManager
import com.vivo.game.download.internal.db.DownloadDatabase
import com.vivo.game.download.internal.util.DownloadHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The context kept in this object is always the application context taken in init, not the
 * caller's own context.
 */
@SuppressLint("StaticFieldLeak")
object GameDownloader {

    /**
     * Assigned only by init; reading it earlier throws, which hasInit and checkContext test for.
     */
    lateinit var context: Context
        private set

    lateinit var config: GameDownloaderConfig
        private set

    val serviceHelper = DownloadServiceManager()

    val jobStateFlow: Flow<DownloadInfo> = JobStateManager.jobStateFlow

    val jobCountFlow: Flow<Int> = JobStateManager.jobCountFlow

    val jobEventFlow: Flow<JobEvent> = JobStateManager.jobEventFlow

    fun hasInit() = ::context.isInitialized

    fun checkContext() {
        if (!::context.isInitialized) {
            throw IllegalStateException("GameDownloader not init!, call init(context) first!!!")
        }
    }

    /**
     * Re-emits whenever the unfinished package list in the database changes. Packages with no
     * summary in JobStateManager are dropped by mapNotNull, so the list can be shorter than the
     * unfinished rows.
     */
    fun runningJobInfo(): Flow<List<DownloadInfo>> {
        return DownloadDatabase.getInstance().downloadDao.getUnfinishedPkgNamesFlow()
            .map { pkgs -> pkgs.mapNotNull { JobStateManager.getSummary(it) } }
    }

    fun installedJobsCount(): Flow<Long> {
        return DownloadDatabase.getInstance().downloadDao.getSucceededCountFlow()
    }

    /**
     * Every state-changing path below ends here so the service picks up the new database state.
     */
    fun startDownload() {
        serviceHelper.bindAndDownload()
    }

    fun installedJobInfo(limit: Long): Flow<List<DownloadInfo>> {
        return DownloadDatabase.getInstance().downloadDao.getRecentJobsFlow(limit)
    }

    /**
     * 初始化下载器
     */
    fun init(ctx: Context, config: GameDownloaderConfig = DefaultDownloaderConfig()) {
        // Only the first call takes effect; a later call with a different config is ignored.
        if (hasInit()) return
        this.context = ctx.applicationContext
        this.config = config
        PackageInstallManager.getInstance().init(context)
    }

    /**
     * 通知网络变化
     */
    suspend fun notifyNetworkChanged(context: Context) = withContext(Dispatchers.IO) {
        // May run before the app called init, so it initialises itself with the default config.
        if (!hasInit()) init(context)
        // With nothing held in memory, the service is woken unconditionally and loads its own
        // state; an empty job list means nothing needs a retry.
        if (!JobStateManager.hasJobs()) {
            startDownload()
            return@withContext
        }
        val jobs = JobStateManager.getJobs()
        if (jobs.isEmpty()) {
            // 无下载中的任务则无需处理
            return@withContext
        }
        // The service is woken only if at least one job can run on the current network.
        val needRetry = jobs.firstOrNull { DownloadHelper.isCurrentNetworkOk(it) }
        if (needRetry != null) {
            startDownload()
        }
    }

    /**
     * 添加游戏下载任务
     */
    suspend fun addJob(request: DownloadRequest) = withContext(Dispatchers.IO) {
        val pkgName = request.pkgName
        val dao = DownloadDatabase.getInstance().downloadDao
        val jobEntity = dao.getJob(pkgName)
        // A job that exists, is not in control state 2 and has a status under 200 counts as in
        // flight; re-adding it only wakes the service instead of inserting a duplicate row.
        if (jobEntity != null && jobEntity.control != 2
            && jobEntity.status < 200
        ) {
            Logger.i("gameDownloader", "下载任务进行中，重复添加任务->$pkgName")
            startDownload()
            return@withContext
        }
        // A job absent from the database, marked with control 2, or with status 200 or above gets
        // a fresh entity and task list built from the request.
        val job: JobEntity = DownloadHelper.fromGameInfoData(request)
        val taskList: MutableList<TaskRecord> = DownloadHelper.generateTasksFromRequest(request)
        val jobData = JobData(job, taskList).apply {
            // The remaining size is computed before insertion so the stored row and the in-memory
            // copy carry the same value.
            adjustRemainingSize()
        }
        // The database is written first, then memory is updated and event 0 posted, and only then
        // is the service woken.
        dao.insertJobWithTasks(jobData)
        JobStateManager.updateJob(jobData)
        JobStateManager.postEvent(0, pkgName)
        startDownload()
    }

    /**
     * 清空已安装的任务
     */
    suspend fun clearInstalledJobs(): Unit = withContext(Dispatchers.IO) {
        DownloadDatabase.getInstance().downloadDao.deleteSucceededJobs()
        JobStateManager.clearInstalled()
    }

    /**
     * 重新开始任务
     */
    suspend fun continueJob(pkgName: String) = withContext(Dispatchers.IO) {
        val dao = DownloadDatabase.getInstance().downloadDao
        // updateControl's return value is used as an affected-row count: above zero means a row
        // for the package existed. Control 0 marks the job to run.
        val success = dao.updateControl(pkgName, 0) > 0
        if (success) {
            // If memory lacks the job, the database change still stands and the service is still
            // woken.
            JobStateManager.getJob(pkgName)?.let {
                it.control = 0
                DownloadHelper.adjustStateToContinue(it)
                JobStateManager.updateJob(it)
                JobStateManager.postEvent(3, pkgName)
            }
            startDownload()
        } else {
            // On failure, memory is resynced from the database row if one exists, and false is
            // returned.
            val jobEntity = dao.getJobWithTasks(pkgName)
            if (jobEntity != null) {
                JobStateManager.updateJob(jobEntity)
            }
        }
        return@withContext success
    }

    /**
     * 重试下载失败的游戏
     * @param pkgName 包名
     * @param doOnPatch2Apk fixInfoToRetry 返回 true 时的回调
     * @return true 成功开始重新下载，否则返回false
     */
    suspend fun retryJob(pkgName: String, doOnPatch2Apk: (() -> Unit)? = null) = withContext(Dispatchers.IO) {
        val dao = DownloadDatabase.getInstance().downloadDao
        var retried = false
        dao.getJobWithTasks(pkgName)?.let { jobEntity ->
            if (jobEntity.status == 30 || jobEntity.status == 110) {
                val eventType = if (jobEntity.status == 30) 13 else 33
                // The callback runs only when fixInfoToRetry returns true; the job is pushed to
                // memory and the service woken either way.
                if (DownloadHelper.fixInfoToRetry(jobEntity)) {
                    doOnPatch2Apk?.invoke()
                }
                JobStateManager.updateJob(jobEntity)
                startDownload()
                JobStateManager.postEvent(eventType, pkgName)
                retried = true
            } else {
                // For any other status the job is reloaded and memory resynced, and the call
                // returns false. A missing job also returns false and leaves memory untouched.
                val jobEntity2 = dao.getJobWithTasks(pkgName)
                if (jobEntity2 != null) {
                    JobStateManager.updateJob(jobEntity2)
                }
            }
        }
        return@withContext retried
    }

    /**
     * 删除游戏下载
     */
    suspend fun deleteJob(pkgName: String) = withContext(Dispatchers.IO) {
        val dao = DownloadDatabase.getInstance().downloadDao
        var deleted = false
        val jobEntity = dao.getJobWithTasks(pkgName)
        // With no row, only installed entries are cleared from memory and false is returned. A job
        // already marked control 2 also returns false.
        if (jobEntity == null) {
            JobStateManager.clearInstalled()
        } else if (jobEntity.control != 2) {
            // Unfinished jobs are only marked with control 2; the service does the removal after
            // startDownload wakes it.
            if (jobEntity.status != 200) {
                dao.updateControl(pkgName, 2)
                jobEntity.control = 2
                JobStateManager.updateJob(jobEntity)
                JobStateManager.postEvent(1, pkgName)
                startDownload()
                Logger.d("gameDownloader", "delete job $pkgName")
            } else {
                // A finished job (status 200) is deleted from the database right away instead of
                // by the service. Its in-memory copy is marked control 2 with progress
                // recalculated before installed entries are cleared.
                jobEntity.control = 2
                jobEntity.recalculateProgress()
                JobStateManager.updateJob(jobEntity)
                dao.deleteJob(pkgName)
                JobStateManager.clearInstalled()
                Logger.d("gameDownloader", "delete finished job $pkgName")
            }
            deleted = true
        }
        return@withContext deleted
    }

    /**
     * 获取游戏下载信息
     */
    suspend fun getPkgDownloadState(pkgName: String): DownloadInfo? = withContext(Dispatchers.IO) {
        // While memory holds jobs, the answer comes only from the summary, so a package missing
        // there yields null. Otherwise the service is woken and the info is built from the
        // database row.
        if (JobStateManager.hasJobs()) {
            return@withContext JobStateManager.getSummary(pkgName)
        } else {
            startDownload()
            val jobEntity = DownloadDatabase.getInstance().downloadDao.getJobWithTasks(pkgName)
            return@withContext if (jobEntity != null) {
                DownloadInfo(pkgName).apply {
                    updateFrom(jobEntity)
                }
            } else null
        }
    }

    /**
     * 暂停游戏任务下载
     */
    suspend fun pauseJob(pkgName: String) = withContext(Dispatchers.IO) {
        val dao = DownloadDatabase.getInstance().downloadDao
        // Mirrors continueJob with control 1 and event 2, but without adjusting the job's state.
        val success = dao.updateControl(pkgName, 1) > 0
        if (success) {
            JobStateManager.getJob(pkgName)?.let {
                it.control = 1
                JobStateManager.updateJob(it)
                JobStateManager.postEvent(2, pkgName)
            }
            startDownload()
        } else {
            val jobEntity = dao.getJobWithTasks(pkgName)
            if (jobEntity != null) {
                JobStateManager.updateJob(jobEntity)
            }
        }
        return@withContext success
    }

    /**
     * 添加允许直接下载的包名
     */
    fun addAllowDirectDownloadPkg(pkgName: String) {
        // The service is woken after adding so it can act on the newly allowed package.
        JobStateManager.allowDirectDownloadPkgs.add(pkgName)
        startDownload()
    }

    suspend fun onPackageInstalled(pkgName: String) {
        DownloadHelper.onPackageInstalled(pkgName)
    }

    suspend fun onPackageUninstalled(pkgName: String) {
        DownloadHelper.onPackageUnInstalled(pkgName)
    }

}
