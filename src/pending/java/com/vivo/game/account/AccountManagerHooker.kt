/*
 * Hooks the account system service. The base class receives the binder interface for "account" and
 * a HookHandler built for AccountInvocationHandler, and inject then points the context's
 * AccountManager at the resulting proxy.
 */
package com.vivo.game.account

import android.accounts.AccountManager
import android.content.Context
import android.os.IInterface

class AccountManagerHooker : BinderHooker(accountInterface, HookHandler(accountInterface,
    AccountInvocationHandler::class.java), "account") {
    companion object {
        private const val TAG = "AccountManagerHooker"
        /**
         * Resolved once, when the companion object is initialised.
         */
        private val accountInterface = ServiceManagerWrapper.Default.asInterface(
            getService("account"))
    }
    override fun inject() {
        super.inject()
        try {
            val proxy = proxyInstance as IInterface
            (context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager).let { manager ->
                ReflectionHelper.serviceField?.let { serviceField ->
                    serviceField.get(manager).takeIf { it != proxy }?.let {
                        serviceField.set(manager, proxy)
                    }
                }
            }
        } catch (err: Throwable) {
            // 注入失败时忽略
        }
    }
}
