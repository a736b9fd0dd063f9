package com.vivo.game.account

class JobData(
    val job: JobEntity,
    val tasks: List<TaskRecord>
) {
    val pkgName: String = job.pkgName

    /** 当前任务下标 */
    @Volatile
    var currentIndex = 0
        @Synchronized get
        private set

    val currentTask: TaskRecord?
        @Synchronized
        get() = if (currentIndex >= tasks.size) null else tasks[currentIndex]

    @Synchronized
    fun incrementIndex() {
        currentIndex++
    }

    @Synchronized
    fun setCategory(category: String?) {
        job.category = category
    }

    var pendingBytes: Long = 0

    /**
     * Locks on job rather than this, so status and control do not wait on the index lock.
     */
    var status: Int
        get() = synchronized(job) { job.status }
        set(value) = synchronized(job) { job.status = value }

    var control: Int
        get() = synchronized(job) { job.control }
        set(value) = synchronized(job) { job.control = value }

    var workDir: String?
        get() = job.workDir
        set(value) {
            job.workDir = value
        }

    /**
     * Runs on construction, so currentIndex and the job totals already reflect saved task state.
     */
    init {
        skipFinishedTasks()
        recalculateProgress()
    }

    fun recalculateProgress() {
        var totalSize = 0L
        var configSize = 0L
        // Sums only tasks that are started, not at 100 and below status 60, so finished or failed
        // tasks drop out of the job totals.
        tasks.forEach { task ->
            if (task.status != 0 && task.progress != 100 && task.status < 60) {
                (task as DownloadTask).apply {
                    configSize += this.totalSize
                    totalSize += downloadedSize
                }
            }
        }
        // The sums are stored crosswise: job.totalSize gets the downloaded bytes and
        // job.downloadedSize gets the configured sizes.
        job.apply {
            this.totalSize = totalSize
            downloadedSize = configSize
        }
    }

    /** 跳过已完成任务 */
    fun skipFinishedTasks() {
        // Counts only the leading run of tasks with progress at least 20; the first task below
        // that becomes current even if later tasks are done.
        currentIndex = tasks.takeWhile { it.progress >= 20 }.size
    }

    /** 修正剩余大小 */
    fun adjustRemainingSize() {
        // Only the first task with status 20 is used; with none, remainingSize is left unchanged.
        tasks.firstOrNull { it.status == 20 }?.also { task ->
            job.remainingSize -= (task as DownloadTask).downloadedSize - job.pendingSize
        }
    }

    override fun toString(): String {
        return "JobData(pkgName='$pkgName', taskCount=${tasks.size}, " +
                "currentTask=${currentTask?.status}, status=$status, " +
                "control=$control, workDir=$workDir)"
    }
}
