/*
 * A Runnable that shows a cancelable ForbidDialog, built with argument 0, on the plugin client's
 * current activity, but only when that activity exists and is neither finishing nor destroyed.
 */
package com.vivo.game.account

object DialogTask : Runnable {
    override fun run() {
        if (PluginClient.get().currentActivity != null && !PluginClient.get().currentActivity.isFinishing &&
            !PluginClient.get().currentActivity.isDestroyed) {
            val forbidDialog = ForbidDialog(PluginClient.get().currentActivity,0)
            forbidDialog.setCanceledOnTouchOutside(true)
            forbidDialog.setCancelable(true)
            forbidDialog.show()
        }
    }
}
