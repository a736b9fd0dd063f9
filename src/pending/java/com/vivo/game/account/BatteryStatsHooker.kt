/*
 * Builds a BinderHooker for the "batterystats" service from that service's binder and a
 * BatteryStatsProxy handler, limited to API level N and up. After the base injection it also
 * points the SystemHealthManager's service field at the proxy. Any failure in that extra step is
 * swallowed, leaving only the base injection in place.
 */
package com.vivo.game.account

import android.annotation.TargetApi
import android.os.Build
import android.os.IInterface
import android.os.health.SystemHealthManager

@TargetApi(Build.VERSION_CODES.N)
@VersionTarget(sdkVersion = Build.VERSION_CODES.N)
class BatteryStatsHooker :
    BinderHooker(batteryStatsService, HookHandler(batteryStatsService, BatteryStatsProxy::class.java), "batterystats") {

    companion object {
        private val batteryStatsService = BinderStubs.asInterface(
            getBinder(
                "batterystats"
            )
        )
    }


    override fun inject() {
        super.inject()
        try {
            val targetService: IInterface? = proxyInstance as IInterface
            val systemHealthManager =
                context.getSystemService("systemhealth") as SystemHealthManager
            // When the reflected field is unavailable, only super.inject() takes effect.
            if (ReflectionHelper.serviceField != null) {
                val mBinder: Any = ReflectionHelper.serviceField.get(systemHealthManager)
                // Writes only when the manager does not already hold the proxy.
                if (mBinder != targetService) {
                    ReflectionHelper.serviceField.set(systemHealthManager, targetService)
                }
            }
        } catch (ignore: Throwable) {
        }
    }

}
