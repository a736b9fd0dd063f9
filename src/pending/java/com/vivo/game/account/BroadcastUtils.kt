/*
 * Holds the broadcast action name, plus the extra keys and install value used with it.
 */
package com.vivo.game.account

object BroadcastUtils {

    const val TAG: String = "BroadcastUtils"

    const val ACTION_BROADCAST = "com.vivo.apf.client.BROADCAST"

    /**
     * Nullable, and computed once when the object is first initialized.
     */
    val RESOLVED_ACTION: String? = PropertyReader.resolve(ACTION_BROADCAST)

    const val KEY_TASK = "task"

    const val KEY_PKG_NAME = "pkgName"

    const val VALUE_INSTALL = "install"

    const val KEY_DATA_REPORT = "data_report"

    const val KEY_LOG_PATH = "log_path"

}
