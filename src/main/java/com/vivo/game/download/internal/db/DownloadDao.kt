/*
 * Declares the primitive reads, writes and flows of the job, download-task and install-task tables
 * as abstract members, and builds composed operations on them. getJobWithTasks and queryAll
 * assemble a JobData from one job row plus its task rows. insertJobWithTasks does the reverse: it
 * removes the package's job, then inserts the job and each task through insertTaskRecord. The
 * InTransaction members pass straight through to their primitives, so callers reach them through
 * overridable entry points.
 */
package com.vivo.game.download.internal.db

import com.vivo.game.account.DownloadTask
import com.vivo.game.account.InstallTaskEntity
import com.vivo.game.account.JobData
import com.vivo.game.account.JobEntity
import com.vivo.game.account.JobSummary
import com.vivo.game.account.TaskRecord
import kotlinx.coroutines.flow.Flow

/**
 * The DAO of the download database (TaskDaoImpl is its implementation). The composed calls run in
 * one transaction there.
 */
abstract class DownloadDao {
    abstract fun updateInstallTask(installTaskEntity: InstallTaskEntity): Int
    abstract fun updateControl(pkgName: String, control: Int): Int
    abstract fun updateJob(jobEntity: JobEntity): Int
    abstract fun getControl(pkgName: String): Int
    abstract fun getJob(pkgName: String): JobEntity?
    abstract fun getUnfinishedPkgNamesFlow(): Flow<List<String>>
    abstract fun deleteFinishedJob(pkgName: String): Int
    abstract fun getTrace(taskKey: String): String?
    abstract fun getSucceededCountFlow(): Flow<Long>
    abstract fun updateDownloadTask(downloadTask: DownloadTask): Int
    abstract fun insertJob(jobEntity: JobEntity)
    abstract fun getUnfinishedPkgNames(): List<String>
    abstract fun insertDownloadTask(downloadTask: DownloadTask)
    abstract fun getInstallTasks(pkgName: String): List<InstallTaskEntity>
    abstract fun deleteInstallTasks(pkgName: String, installType: Int): Int
    abstract fun getDownloadTasks(pkgName: String): List<DownloadTask>
    abstract fun insertInstallTask(installTaskEntity: InstallTaskEntity)
    abstract fun deleteHiddenJobs(): Int
    abstract fun deleteDownloadTasks(pkgName: String, taskType: Int): Int
    abstract fun getStatus(pkgName: String): Int
    abstract fun deleteJob(pkgName: String)
    abstract fun getSucceededPkgNames(): List<String>
    abstract fun deleteSucceededJobs(): Int
    abstract fun getRecentJobsFlow(limit: Long): Flow<List<JobSummary>>
    abstract fun getUnfinishedWorkDirs(): List<String>
    abstract fun updateTrace(pkgName: String, traceId: String): Int

    /** The job with its download tasks first, then its install tasks, each in id order. */
    open fun getJobWithTasks(pkgName: String): JobData? {
        // Returns null before any task query when the package has no job row, and queryAll relies
        // on that null to drop the package.
        val job = getJob(pkgName) ?: return null
        val tasks = ArrayList<TaskRecord>()
        tasks.addAll(getDownloadTasks(pkgName).sortedBy { it.id })
        tasks.addAll(getInstallTasks(pkgName).sortedBy { it.id })
        return JobData(job, tasks)
    }

    open fun insertJobWithTasks(jobData: JobData) {
        // Removing the package's job first means the inserts that follow write it afresh rather
        // than onto an earlier row for the same package.
        deleteJob(jobData.pkgName)
        insertJob(jobData.job)
        jobData.tasks.forEach { insertTaskRecord(it) }
    }

    open fun insertTaskRecord(taskRecord: TaskRecord) {
        // A record that is neither a DownloadTask nor an InstallTaskEntity matches no branch and
        // is skipped without error.
        when (taskRecord) {
            is DownloadTask -> insertDownloadTask(taskRecord)
            is InstallTaskEntity -> insertInstallTask(taskRecord)
        }
    }

    open fun updateJobInTransaction(jobEntity: JobEntity): Int = updateJob(jobEntity)

    open fun insertDownloadTaskInTransaction(downloadTask: DownloadTask) = insertDownloadTask(downloadTask)

    open fun deleteDownloadTasksInTransaction(pkgName: String, taskType: Int): Int =
        deleteDownloadTasks(pkgName, taskType)

    /** Every job of the table, with its tasks, for the dispatcher. */
    fun queryAll(): List<JobData> {
        val names = ArrayList<String>()
        // Ascending update_time puts the least recently updated job first, and use closes the
        // cursor even if a read throws.
        DownloadDatabase.getInstance().query("select pkg_name from tb_job order by update_time", null).use {
            while (it.moveToNext()) names.add(it.getString(0))
        }
        // Each name costs three more reads: the job, its download tasks and its install tasks. A
        // name whose job is gone by then yields null and is dropped.
        return names.mapNotNull { getJobWithTasks(it) }
    }
}
