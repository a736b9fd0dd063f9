/*
 * Fans account-state events out to registered callbacks as JSON strings. A lazily created
 * singleton registers itself with AccountServiceManager when it is constructed, so disconnects and
 * account changes arrive in onServiceDisconnected and onAccountsChange. Those two, plus a refused
 * launchGame, go through dispatchAccountsChange, which posts delivery to the handler from
 * MainHandler.get(). Registering and unregistering a callback also bind and unbind the account
 * service.
 */
package com.vivo.game.account;

import android.app.Activity;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountChangeManager implements AccountChangeApi, AccountServiceCallback {
    public static final String TAG = "AccountChangeAidlManager";
    public static AccountChangeManager instance = null;

    /**
     * The lock is taken only while instance is still null, and the inner check stops two threads
     * that both passed the outer check from building two managers.
     */
    public static AccountChangeManager getInstance() {
        if (instance == null) {
            synchronized (AccountChangeManager.class) {
                if (instance == null) {
                    instance = new AccountChangeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copy-on-write list, so callbacks can be added or removed while a posted dispatch is
     * iterating over it.
     */
    public CopyOnWriteArrayList<AccountsChangeCallback> listeners = new CopyOnWriteArrayList<>();

    public AccountChangeManager() {
        AccountServiceManager.getInstance().addListener(this);
    }

    public boolean isAidlSupported() {
        boolean isAidlSupported = AccountUtils.supportsAidl();
        AccountLog.logVerbose(TAG, "support AIDL :" + isAidlSupported);
        return isAidlSupported;
    }

    @Override
    public void registerListener(AccountsChangeCallback listener) {
        // Binds on every call, even when the callback is null or already present; a duplicate is
        // not added a second time.
        AccountServiceManager.getInstance().bindService();
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        AccountLog.logInfo(TAG, "----- registerOnAccountsChangeListeners size ：" + listeners.size() + " -----");
    }

    @Override
    public void unregisterListener(AccountsChangeCallback listener) {
        AccountLog.logInfo(TAG, "----- unRegisterOnAccountsChangeListeners -----");
        if (listener != null) {
            listeners.remove(listener);
        }
        // Unbinds even when the callback was null or was never registered.
        AccountServiceManager.getInstance().unbindService();
    }

    @Override
    public void onServiceDisconnected() {
        AccountLog.logVerbose(TAG, "----- onServiceDisConnected -----");
        // Callbacks receive stat -2, with the same text in both msg and fromcontext.
        dispatchAccountsChange(-2, "service_disconnected", "service_disconnected");
    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromcontext) {
        AccountLog.logVerbose(TAG, "----- onAccountsChange stat : " + stat + ", msg : " + msg + " -----");
        dispatchAccountsChange(stat, msg, fromcontext);
    }

    @Override
    public void launchGame(final String packageName, final String activities, final String from, final Activity context) {
        // For this one package, launching requires AIDL support; without it, callbacks get stat -4
        // with the activity's toString as fromcontext, and no launch happens.
        if ("com.chaozh.iReader".equals(packageName) && !isAidlSupported()) {
            dispatchAccountsChange(-4, "帐户版本不支持", context.toString());
        } else {
            AccountLauncher.getInstance().launchGame(packageName, activities, from, context);
        }
    }

    @Override
    public int getListenerCount() {
        return listeners.size();
    }

    private void dispatchAccountsChange(final int stat, final String msg, String fromcontext) {
        // All three values are stored as strings before JSON conversion, so stat -2 becomes "-2".
        final HashMap params = new HashMap();

        AccountLog.logInfo(TAG, "----- onAccountsChange stat:" + stat + ", msg: " + msg + ", fromcontext: " + fromcontext + " -----");
        params.put("stat", String.valueOf(stat));
        params.put("msg", msg);
        params.put("fromcontext", fromcontext);

        AccountLog.logInfo(TAG, "----- onAccountsChange mOnAccountsChangeListeners size: " + listeners.size() + " -----");

        // Delivery is deferred to that handler, so callbacks run later and see the list as it
        // stands when the runnable executes, not when the event arrived; each callback gets its
        // own freshly built JSON string.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (listeners.size() > 0) {
                    for (final AccountsChangeCallback listener : listeners) {
                        listener.onResult(AccountUtils.toJsonObject(params).toString());
                        AccountLog.logInfo(TAG, "--------onAccountsChange callBack----------");
                    }
                }
            }
        });
    }

    @Override
    public void onAccountInfoResult(String stat, String msg, String fromcontext, boolean result) {

    }

    @Override
    public void onAccountVerifyResult(int stat, String msg, String fromcontext) {

    }
}
