/*
 * Writes the install result to slot zero before opening the condition variable, so a released
 * waiter reads it.
 */
package com.vivo.game.account

import android.os.ConditionVariable

class InstallWaiter(private val results: Array<InstallResult?>, private val mVariable: ConditionVariable) :
    DeviceInfoManager.InstallListener {
    override fun onInstallResult(installResult: InstallResult?) {
        results[0] = installResult
        mVariable.open()
    }
}
