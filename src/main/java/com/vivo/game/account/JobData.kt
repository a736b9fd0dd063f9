/*
 * Wraps a job and its ordered tasks, tracking the next task and the byte progress. The constructor
 * skips leading finished tasks and then writes byte totals into the job. The index locks on this
 * object, while status and control lock on the job.
 */
package com.vivo.game.account

class JobData(
    val job: JobEntity,
    val tasks: MutableList<TaskRecord>
) {
    val pkgName: String = job.pkgName

    /** 当前任务下标 */
    @Volatile
    var currentIndex = 0
        @Synchronized get
        private set

    /**
     * Null once currentIndex reaches tasks.size, for example after incrementIndex moves past the
     * last task.
     */
    val currentTask: TaskRecord?
        @Synchronized
        get() = if (currentIndex >= tasks.size) null else tasks[currentIndex]

    @Synchronized
    fun incrementIndex() {
        currentIndex++
    }

    @Synchronized
    fun setCategory(category: String?) {
        job.trace = category
    }

    var pendingBytes: Long = 0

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

    init {
        skipFinishedTasks()
        recalculateProgress()
    }

    fun recalculateProgress() {
        var totalSize = 0L
        var configSize = 0L
        // Sums the download tasks (types below 60) other than type 0 and those at 100 (all bytes
        // down); install tasks have no bytes.
        tasks.forEach { task ->
            if (task.taskType != 0 && task.taskType < 60) {
                (task as DownloadTask).apply {
                    // A task with all its bytes down is left out of both sums. For example, tasks
                    // (size 100, 40 down) and (50, 50 down) give totalBytes 100 and currentBytes
                    // 40.
                    if (fileSize > 0 && currentBytes >= fileSize) return@forEach
                    configSize += fileSize
                    totalSize += currentBytes
                }
            }
        }
        job.apply {
            currentBytes = totalSize
            totalBytes = configSize
        }
    }

    /** 跳过已完成任务 */
    fun skipFinishedTasks() {
        // Counts only the leading run, so statuses 20, 30, 10, 20 give index 2.
        currentIndex = tasks.takeWhile { it.taskStatus >= 20 }.size
    }

    /** 修正剩余大小 */
    fun adjustRemainingSize() {
        // Subtracts only the first download task whose status is exactly 20; if there is none,
        // pendingBytes stays unchanged.
        tasks.firstOrNull { it.taskStatus == 20 && it is DownloadTask }?.also { task ->
            pendingBytes -= (task as DownloadTask).currentBytes
        }
    }

    override fun toString(): String {
        return "JobData(pkgName='$pkgName', taskCount=${tasks.size}, " +
                "currentTask=${currentTask?.taskStatus}, status=$status, " +
                "control=$control, workDir=$workDir)"
    }
}
