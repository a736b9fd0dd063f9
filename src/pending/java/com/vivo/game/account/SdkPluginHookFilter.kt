/*
 * Implements HookFilter with an onEvent that ignores its input, and an isSdkPluginCall that is
 * true only when the bind intent targets one fixed package and ProcessManager reports a count of
 * zero.
 */
package com.vivo.game.account

import android.content.Intent
import android.os.Bundle
import android.os.IBinder

class SdkPluginHookFilter : HookFilter {

    override fun onEvent(event: String?, type: Int, state: Int) {

    }

    override fun isSdkPluginCall(
        action: String?,
        bindService: Intent?,
        callingPkg: String?,
        connection: IBinder?,
        resolvedType: String?,
        flags: Int,
        userId: Int,
        options: Bundle?
    ): Boolean {
        // A null intent or package makes the ?. call yield null, which never equals the string, so
        // && stops and returns false without consulting ProcessManager.
        return (bindService?.`package` == "com.vivo.sdkplugin" && ProcessManager.get().count == 0)
    }


}
