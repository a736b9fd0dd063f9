/*
 * Swaps the input method service this process sees for the hooked one built by BinderHooker, with
 * HookHandler routing calls to InputMethodManagerProxy. inject writes hookedService into the
 * manager from getSystemService, then calls hookService. isEnvBad is true once that manager no
 * longer yields that exact object.
 */
package com.vivo.game.account

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.IInterface

@SdkLevel(sdkVersion = 21)
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class InputMethodManagerHooker :
    BinderHooker(
        inputMethodService,
        HookHandler(inputMethodService, InputMethodManagerProxy::class.java),
        Context.INPUT_METHOD_SERVICE
    ) {


    override fun isEnvBad(): Boolean {
        val imms = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        return BinderInterceptors.serviceInterceptor.intercept(imms) !== hookedService
    }

    override fun inject() {
        val imms = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        BinderInterceptors.serviceInterceptor.setService(imms, hookedService)

        hookService(Context.INPUT_METHOD_SERVICE)
    }

    companion object {

        /**
         * Captured once, when the class loads, from DeviceInfoManager's context.
         */
        private val inputMethodService: IInterface =
            BinderInterceptors.serviceInterceptor.intercept(
                DeviceInfoManager.instance.context?.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                )
            )
    }
}
