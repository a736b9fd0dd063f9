/*
 * Intercepts calls to the system autofill binder service from API level 26 on. The companion binds
 * the service once, and the same instance goes to BinderHooker both directly and inside a
 * HookHandler. Each annotated method pairs a service method name with a MethodHooks class given as
 * before, then returns whatever HookDispatcher.getResult yields for the proxy, method and
 * arguments. injectProxy runs the base injection first and then writes proxyInterface into the
 * mService field of the context's autofill manager.
 */
package com.vivo.game.account

import android.annotation.SuppressLint
import android.content.Context
import android.os.IInterface
import com.vivo.game.apf.hook.base.annotations.HookMethodDesc
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

@HookSdkVersion(sdkVersion = 26)
class AutoFillHooker : BinderHooker(service, HookHandler(service), "autofill") {

    companion object {
        const val SERVICE_NAME = "autofill"
        const val STUB_CLASS_NAME = "AutoFillManagerStub"

        /**
         * Set when the companion is first used, which happens while the superclass constructor
         * arguments are built.
         */
        @JvmField
        val service: IInterface = IAutoFillManager
                .Stub
                .asInterface(BinderHooker.bindService(SERVICE_NAME))
    }

    @HookMethodDesc(before = MethodHooks.ServiceEnabledHook::class, name = "isServiceEnabled")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun isServiceEnabled(
            proxy: Any?, method: Method?,
            args: Array<Any?>?
    ): Any? {
        return HookDispatcher.getResult(proxy, method, args)
    }

    @HookMethodDesc(before = MethodHooks.SessionHook::class, name = "startSession")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun startSession(
            proxy: Any?, method: Method?,
            args: Array<Any?>?
    ): Any? {
        return HookDispatcher.getResult(proxy, method, args)
    }

    @HookMethodDesc(before = MethodHooks.SessionHook::class, name = "updateOrRestartSession")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun updateOrRestartSession(
            proxy: Any?, method: Method?,
            args: Array<Any?>?
    ): Any? {
        return HookDispatcher.getResult(proxy, method, args)
    }

    @SuppressLint("WrongConstant")
    override fun injectProxy() {
        super.injectProxy()
        try {
            val instance: Any? = getContext().getSystemService(Context.AUTOFILL_MANAGER_SERVICE)
            // Both null checks throw into the catch below, so injection stops quietly with the
            // field left unchanged.
            instance ?: throw NullPointerException("AutoFillManagerInstance = null.")
            val proxy = proxyInterface ?: throw NullPointerException("AutoFillManagerProxy = null.")
            // Mutate mService of instance.
            val mService = instance
                    .javaClass
                    .getDeclaredField("mService")
            // The field is not public, so access checks must be lifted before the write.
            mService.isAccessible = true
            mService[instance] = proxy
        } catch (throwable: Throwable) {
        }
    }

}
