package com.vivo.game.download.internal.core

import com.vivo.game.account.AbstractDownloadWorker
import com.vivo.game.account.DownloadWorker
import com.vivo.game.account.GameDownloadJob
import com.vivo.game.account.JobData
import com.vivo.game.download.DownloadInfo
import com.vivo.game.download.JobEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

/**
 * The jobs in memory (loaded from the database by the dispatcher) and the running workers; every
 * change is published as a DownloadInfo, job events and the count of unfinished jobs.
 */
object JobStateManager {
    /**
     * One job per package name; a newer job for a package replaces the old one.
     */
    private val jobs = ConcurrentHashMap<String, JobData>()

    @Volatile
    private var loaded = false

    /**
     * tryEmit never waits. With no collector the value is dropped, and once 256 values are
     * buffered for a slow collector the new one is lost.
     */
    private val stateFlow = MutableSharedFlow<DownloadInfo>(extraBufferCapacity = 256)
    /**
     * A StateFlow, so an unchanged count is not emitted again.
     */
    private val countFlow = MutableStateFlow(0)
    private val eventFlow = MutableSharedFlow<JobEvent>(extraBufferCapacity = 64)

    val jobStateFlow: Flow<DownloadInfo> = stateFlow
    val jobCountFlow: Flow<Int> = countFlow
    val jobEventFlow: Flow<JobEvent> = eventFlow

    /** Running workers by package name. */
    val allTasks = ConcurrentHashMap<String, AbstractDownloadWorker>()

    /** Packages that may download on any network, whatever their job says. */
    val allowDirectDownloadPkgs: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * The same set as allowDirectDownloadPkgs under a second name; a change through one shows in
     * the other.
     */
    val activePkgs: MutableSet<String> = allowDirectDownloadPkgs

    /** Install waiters, released when the package is installed. */
    val countDownLatches = ConcurrentHashMap<String, CountDownLatch>()

    /**
     * True once setRecords has run, even when no job was read; clearJobs resets it.
     */
    fun hasJobs() = loaded

    fun getJobs(): List<JobData> = jobs.values.toList()

    fun getJob(pkgName: String): JobData? = jobs[pkgName]

    fun updateJob(data: JobData) {
        jobs[data.pkgName] = data
        stateFlow.tryEmit(DownloadInfo(data.pkgName).apply { updateFrom(data) })
        updateCount()
    }

    fun postEvent(type: Int, pkgName: String) {
        eventFlow.tryEmit(JobEvent(type, pkgName))
    }

    fun getSummary(pkgName: String): DownloadInfo? =
        jobs[pkgName]?.let { DownloadInfo(pkgName).apply { updateFrom(it) } }

    fun clearInstalled() {
        // Jobs at status 200 or with control 2 are the ones updateCount leaves out, so the count
        // does not change here.
        jobs.values.removeIf { it.status == 200 || it.control == 2 }
        updateCount()
    }

    fun clearJobs() {
        jobs.clear()
        loaded = false
        updateCount()
    }

    /** The dispatcher hands over every job it read from the database. */
    fun setRecords(records: List<JobData>) {
        val pkgs = records.map { it.pkgName }.toSet()
        // Jobs missing from the database are dropped. For a package already in memory, the
        // in-memory job wins over its record.
        jobs.keys.retainAll(pkgs)
        records.forEach { if (jobs[it.pkgName] == null) jobs[it.pkgName] = it }
        loaded = true
        updateCount()
    }

    fun addJob(worker: AbstractDownloadWorker) {
        // Replaces any worker already registered for the package.
        allTasks[worker.downloadInfo.pkgName] = worker
    }

    fun removeJob(worker: AbstractDownloadWorker) {
        // Removes the entry only while this worker is still the one mapped, so a newer worker for
        // the package stays.
        allTasks.remove(worker.downloadInfo.pkgName, worker)
    }

    /**
     * Snapshots: later changes to allTasks don't show in the returned maps.
     */
    fun getDownloadJobs(): Map<String, GameDownloadJob> =
        allTasks.filterValues { it is GameDownloadJob }.mapValues { it.value as GameDownloadJob }

    fun getInstallJobs(): Map<String, DownloadWorker> =
        allTasks.filterValues { it is DownloadWorker }.mapValues { it.value as DownloadWorker }

    private fun updateCount() {
        // Counts jobs below status 200 that are not at control 2.
        countFlow.value = jobs.values.count { it.status < 200 && it.control != 2 }
    }
}
