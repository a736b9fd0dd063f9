package com.vivo.game.account

/**
 * The columns shared by tb_download_task and tb_install_task. taskStatus: 0 to do, 10 stopped or
 * failed, 20 done.
 */
open class TaskRecord(var pkgName: String, var taskType: Int) {
    var id: Long = 0
    var taskStatus: Int = 0
    var filePath: String? = null
    var errorType: Int = 0
    var errorMsg: String? = null
    var failedCount: Int = 0
    var totalTime: Long = 0

    /**
     * Every call counts one more failure, so failedCount is the number of calls. The status
     * becomes 10 whatever it was before, 20 included.
     */
    fun markFailed() {
        taskStatus = 10
        failedCount++
    }
}
