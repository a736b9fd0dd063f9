/*
 * Hooks the lock_settings service with a local stub, marked for Android P. It injects only when
 * the service manager has no such service registered.
 */
package com.vivo.game.account

import android.os.Build

@SdkVersion(sdkVersion = Build.VERSION_CODES.P)
class LockSettingsHooker : BinderHooker(stub, ProxyBinder(stub), "lock_settings") {
    companion object {
        private const val SERVICE_NAME = "lock_settings"
        private val stub = LockSettingsStub()
    }

    override fun inject() {
        if (ServiceManagerCompat.checkService(SERVICE_NAME) == null) {
            super.inject()
        }
    }
}
