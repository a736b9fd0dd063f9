/*
 * Wraps the media router system service so that calls to it pass through a hook handler. The
 * companion resolves the service interface once, and BinderHooker receives that object both
 * directly and inside the HookHandler, under the media router service name.
 */
package com.vivo.game.account

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.IInterface
import com.vivo.game.apf.hook.base.annotations.HookMethodDesc
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Hooks the media router system service.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SdkVersion(sdkVersion = Build.VERSION_CODES.KITKAT)
class MediaRouterServiceHooker : BinderHooker(service, HookHandler(service), Context.MEDIA_ROUTER_SERVICE) {

    companion object {
        private val service: IInterface = MediaRouterServiceStub.asInterface(
                BinderHooker.getService(Context.MEDIA_ROUTER_SERVICE))
    }

    @HookMethodDesc(name = "registerClientAsUser", before = [HookCallbacks.MethodHook::class], index = 0)
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun registerClientAsUser(obj: Any?, method: Method?, args: Array<Any?>?): Any? {
        // Forwards the call unchanged to the given method, with the same target and arguments.
        return MethodCaller.call(obj, method, args)
    }

}
