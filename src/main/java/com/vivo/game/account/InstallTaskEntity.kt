package com.vivo.game.account

/**
 * One row of tb_install_task: 60 applies a patch, 70 installs the apk, 80 installs obb files.
 */
class InstallTaskEntity(pkgName: String, taskType: Int) : TaskRecord(pkgName, taskType) {
    /**
     * Starts at 0 until a caller sets it; the task type (60, 70 or 80) is held by TaskRecord.
     */
    var patchType: Int = 0
}
