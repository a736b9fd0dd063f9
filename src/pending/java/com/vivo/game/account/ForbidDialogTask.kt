/*
 * Same as DialogTask but passes 1 to ForbidDialog. GameActivityInterceptor posts it with a 5000 ms
 * delay, so the dialog appears about five seconds later.
 */
package com.vivo.game.account

/**
 * 5秒后弹出
 */
object ForbidDialogTask : Runnable {
    override fun run() {
        if (PluginClient.get().currentActivity != null && !PluginClient.get().currentActivity.isFinishing &&
            !PluginClient.get().currentActivity.isDestroyed) {
            val forbidDialog = ForbidDialog(PluginClient.get().currentActivity,1)
            forbidDialog.setCanceledOnTouchOutside(true)
            forbidDialog.setCancelable(true)
            forbidDialog.show()
        }
    }
}
