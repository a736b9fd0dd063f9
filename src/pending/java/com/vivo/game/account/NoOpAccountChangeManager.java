/*
 * Fallback account-change manager whose methods only log their own name. AidlManagerFactory
 * returns it when no other implementation is available, and listeners registered here never
 * receive a callback from it.
 */
package com.vivo.game.account;

import android.app.Activity;

public class NoOpAccountChangeManager implements AccountCallback2 {

    public static final String TAG = "AccountChangeErrorImp";

    @Override
    public void accountLoginForExternalApp(String packageName, String clientId, String callbackUrl, Activity activity) {
        AccountLog.logInfo(TAG, "accountLoginForExternalApp()");
    }

    @Override
    public void unregisterOnAccountsChangeListener(StringCallback2 listener) {
        AccountLog.logInfo(TAG, "unRegisterOnAccountsChangeListeners()");
    }

    @Override
    public void registerOnAccountsChangeListener(StringCallback2 listener) {
        AccountLog.logInfo(TAG, "registerOnAccountsChangeListeners()");
    }

}
