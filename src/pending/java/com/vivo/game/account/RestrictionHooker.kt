/*
 * Sets up a binder-level handler for the restrictions system service. The companion turns the
 * service's binder into an interface, and that interface goes to the superclass both directly and
 * wrapped in a HookHandler, along with the service name. Three service methods are each declared
 * with a before hook, and each forwards its proxy, method and arguments unchanged to
 * HookDispatcher.
 */
package com.vivo.game.account

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.IInterface
import com.vivo.game.apf.hook.base.annotations.HookMethodDesc
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

@SdkVersion(sdkVersion = Build.VERSION_CODES.LOLLIPOP)
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class RestrictionHooker : BinderHooker(service, HookHandler(service), Context.RESTRICTIONS_SERVICE) {

    companion object {

        /**
         * Set once when the companion loads, before any instance is built, so the superclass
         * constructor can use it.
         */
        private val service: IInterface = ServiceInterfaceFactory.asInterface(BinderHooker.getService(Context.RESTRICTIONS_SERVICE))

    }

    /**
     * The HookMethodDesc name gives the service method this handler stands for, and whatever
     * HookDispatcher returns becomes that call's result.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    @HookMethodDesc(name = "getApplicationRestrictions", before = arrayOf(MethodHooks.MethodHook::class))
    fun getApplicationRestrictions(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        return HookDispatcher.dispatch(proxy, method, args)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    @HookMethodDesc(name = "notifyPermissionResponse", before = arrayOf(MethodHooks.MethodHook::class))
    fun notifyPermissionResponse(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        return HookDispatcher.dispatch(proxy, method, args)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    @HookMethodDesc(name = "requestPermission", before = arrayOf(MethodHooks.MethodHook::class))
    fun requestPermission(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        return HookDispatcher.dispatch(proxy, method, args)
    }

}
