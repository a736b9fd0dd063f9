package com.vivo.game.account;

/**
 * Only logs the calls. Listeners are never stored or called, and needNotifyCurrent is ignored.
 */
public class LoginErrorImpl implements AccountListenerRegistry {

    public static final String TAG = "AccountLoginErrorImp";

    @Override
    public void registerAccountsListener(AccountUpdateListener listener, boolean needNotifyCurrent) {
        AccountLog.logInfo(TAG, "registBBKAccountsUpdateListener()");
    }

    @Override
    public void unregisterAccountsListener(AccountUpdateListener listener) {
        AccountLog.logInfo(TAG, "unRegistBBKAccountsUpdateListener()");
    }
}
