/*
 * Intercepts calls to the device_policy binder service from API level 24 on, with the service
 * bound once in the companion and handed to BinderHooker. getDeviceOwnerComponent answers without
 * asking the service, while getStorageEncryptionStatus rewrites its first argument and then
 * dispatches.
 */
package com.vivo.game.account

import android.content.ComponentName
import android.os.IInterface
import com.vivo.game.apf.hook.base.annotations.HookMethodDesc
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

@HookSdkVersion(sdkVersion = 24)
class DevicePolicyHooker : BinderHooker(service, HookHandler(service), "device_policy") {

    companion object {

        @JvmField
        val service: IInterface = IDevicePolicyManagerListener
                .Stub
                .asInterface(BinderHooker.bindService("device_policy"))
    }

    @HookMethodDesc(name = "getDeviceOwnerComponent")
    fun getDeviceOwnerComponent(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        // Builds the answer from the package PluginClient reports as current, with an empty class
        // name.
        val packageName: String? = PluginClient.get().currentPackage
        return ComponentName(packageName, "")
    }

    @HookMethodDesc(name = "getStorageEncryptionStatus")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getStorageEncryptionStatus(
            proxy: Any?, method: Method?,
            args: Array<Any?>?
    ): Any? {
        // A null array skips the rewrite; a non-null one needs at least one element or this write
        // throws.
        args?.let {
            // Replace the first argument with the value taken from AppContext.
            it[0] = AppContext.getInstance().sDK_INT_OEM
        }
        return HookDispatcher.getResult(proxy, method, args)
    }
}
