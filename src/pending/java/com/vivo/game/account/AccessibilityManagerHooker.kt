/*
 * Builds a BinderHooker for the "accessibility" service from an interface resolved once, when the
 * companion is initialized, and a HookHandler over AccessibilityHooks.
 */
package com.vivo.game.account

import android.os.IInterface

class AccessibilityManagerHooker : BinderHooker(service, HookHandler(service, AccessibilityHooks::class.java), "accessibility") {

    companion object {

        private val service: IInterface = ServiceManagerProxy.asInterface(getServiceBinder("accessibility"))

    }
}
