/*
 * Keeps one process-wide binder connection to a remote account service. It binds with an intent
 * carrying the sign key and package name. Once connected, it resends that intent and registers a
 * callback stub through connect, both on the main handler. Remote results and disconnection fan
 * out to every registered AccountServiceCallback. The shared state is the bound flag, the current
 * bind intent, the service proxy and the listener list, and unbinding waits until the listeners'
 * reference counts sum to zero.
 */
package com.vivo.game.account;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class AccountManager3 {

    /**
     * Callback stub handed to connect; each method forwards its arguments unchanged to every
     * listener in list order, with verbose logs around the loop.
     */
    public class AccountCallbackStub extends IConnectCallback.ConnectCallbackStub {

        @Override
        public void onAccountVerifyResult(int code, String dialogId, String extraInfo) {
            AccountLog.logVerbose(TAG, "onAccountVerifyResult from remote start");
            for (AccountServiceCallback listener : listeners) {
                listener.onAccountVerifyResult(code, dialogId, extraInfo);
            }
            AccountLog.logVerbose(TAG, "onAccountVerifyResult from remote end");
        }

        @Override
        public void onAccountsChange(int count, String description, String ids) {
            AccountLog.logVerbose(TAG, "onAccountsChange from remote start");
            for (AccountServiceCallback listener : listeners) {
                listener.onAccountsChange(count, description, ids);
            }
            AccountLog.logVerbose(TAG, "onAccountsChange from remote end");
        }

        @Override
        public void onAccountInfoResult(String accountName, String token, String userName, boolean success) {
            AccountLog.logVerbose(TAG, "onAccountInfoResult from remote start");
            for (AccountServiceCallback listener : listeners) {
                listener.onAccountInfoResult(accountName, token, userName, success);
            }
            AccountLog.logVerbose(TAG, "onAccountInfoResult from remote end");
        }
    }

    /**
     * Receives the connection from the system; it stores the proxy but leaves isBound to the value
     * that bindService returned.
     */
    public class AccountServiceConnection implements ServiceConnection {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            AccountLog.logVerbose(TAG, "onServiceConnected start");
            try {
                // If conversion throws, service keeps its earlier value, possibly null, and the
                // posted registerCallback then skips connect.
                AccountManager3.this.service = IConnectService.ConnectServiceStub.asInterface(service);
            } catch (Exception e) {
                AccountLog.logError(TAG, "", e);
            }
            // Posting runs both steps after this method returns and in a fixed order: the intent
            // is sent before the callback is registered.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    AccountManager3.this.updateIntent(bindIntent);
                    registerCallback();
                }
            });
            AccountLog.logVerbose(TAG, "onServiceConnected end");
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            AccountLog.logVerbose(TAG, "onServiceDisconnected start !!!");
            // Only the flag is cleared; service keeps the old proxy, so isConnected reports false
            // and bindAccountInfoService binds again instead of reusing it.
            isBound = false;
            for (AccountServiceCallback listener : listeners) {
                // The null check covers entries added straight to the public list, since
                // addListener already rejects null.
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
            AccountLog.logVerbose(TAG, "onServiceDisconnected end !!!");
        }
    }

    public static AccountManager3 instance;
    public String TAG = "AIDLManager";
    public AccountCallbackStub callback;
    public Intent bindIntent;
    public boolean isBound;
    public List<AccountServiceCallback> listeners;
    public AccountServiceConnection serviceConnection;
    public IConnectService service;

    public AccountManager3() {
        AccountLog.logVerbose(TAG, "AIDLManager Constructor");
        listeners = new ArrayList();
        serviceConnection = new AccountServiceConnection();
        callback = new AccountCallbackStub();
    }

    /**
     * Each call builds a fresh intent for the account service package, carrying the current sign
     * key and this app's package name, so a changed sign key is picked up on the next bind.
     */
    private Intent buildBindIntent() {
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("signKey", AccountLoginManager.getInstance().getSignKey());
        intent.putExtra("PackageName", AppContextHolder.get().getPackageName());
        return intent;
    }

    /**
     * Both the method lock and the inner block lock the class object, so only one instance is
     * created through this path.
     */
    public static synchronized AccountManager3 getInstance() {
        if (instance == null) {
            synchronized (AccountManager3.class) {
                if (instance == null) {
                    instance = new AccountManager3();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the stub with the same package name and sign key as the bind intent; it returns
     * true even when service is null and nothing was registered, and false only when connect
     * throws.
     */
    private boolean registerCallback() {
        try {
            AccountLog.logInfo(TAG, "registerCallback start");
            if (service != null) {
                service.connect(AppContextHolder.get().getPackageName(), AccountLoginManager.getInstance().getSignKey(), callback);
            }
            AccountLog.logInfo(TAG, "registerCallback end");
            return true;
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
            return false;
        }
    }

    public void addListener(AccountServiceCallback listener) {
        AccountLog.logVerbose(TAG, "addListener");
        // Null and duplicate listeners are ignored, so a listener added twice is notified once per
        // event.
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void bindAccountInfoService() {
        AccountLog.logVerbose(TAG, "bindService for accountInfo start");
        bindIntent = buildBindIntent();
        bindIntent.putExtra("aidlService", "accountinforemote");
        // A fresh bind happens when the flag is false or the proxy is missing; otherwise the
        // connection is reused, and after 100 ms the new intent with its aidlService extra is sent
        // and the callback registered again.
        if (!isBound || service == null) {
            bindServiceWith(bindIntent);
        } else {
            AccountLog.logVerbose(TAG, "service is binded already, don't bind again");
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountManager3 accountManager = AccountManager3.this;
                    // bindIntent is read when the runnable runs, not when it is posted, so a bind
                    // or unbindService3 call in between changes or nulls what is sent;
                    // updateIntent ignores null.
                    accountManager.updateIntent(accountManager.bindIntent);
                    registerCallback();
                }
            }, 100L);
        }
        // Below API 26 updateIntent sends nothing, so on those levels the intent reaches the
        // service through startService after 500 ms; from API 26 on only the sendIntent path is
        // used.
        if (Build.VERSION.SDK_INT < 26) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccountLog.logVerbose(TAG, "startService");
                        AppContextHolder.get().startService(bindIntent);
                    } catch (Exception e) {
                        AccountLog.logError(TAG, "", e);
                    }
                }
            }, 500L);
        }
        AccountLog.logVerbose(TAG, "bindService for accountInfo end");
    }

    /**
     * Always calls bindService, even when already bound, using the base intent without the
     * aidlService extra.
     */
    public void bindService3() {
        AccountLog.logVerbose(TAG, "bindService for normal");
        bindIntent = buildBindIntent();
        bindServiceWith(bindIntent);
    }

    private boolean bindServiceWith(Intent intent) {
        AccountLog.logVerbose(TAG, "bindService start");
        bindIntent = intent;
        // isBound records whether the bind request was accepted, not whether onServiceConnected
        // has run, which is why isConnected also requires a non-null service.
        isBound = AppContextHolder.get().bindService(bindIntent, serviceConnection, 1);
        AccountLog.logVerbose(TAG, "bindService end mIsBind : " + isBound);
        return isBound;
    }

    public boolean isConnected() {
        boolean result = isBound && service != null;
        AccountLog.logVerbose(TAG, "isConnected : " + result);
        return result;
    }

    public void removeListener(AccountServiceCallback listener) {
        AccountLog.logVerbose(TAG, "removeListener");
        if (listeners != null) {
            // Removing a listener does not unbind; unbindService3 must still be called, and the
            // removed listener no longer counts toward its reference sum.
            listeners.remove(listener);
        }
    }

    private void updateIntent(Intent intent) {
        AccountLog.logVerbose(TAG, "updateIntent");
        try {
            // On older API levels nothing is stored or sent here; the method only logs.
            if (Build.VERSION.SDK_INT >= 26 && intent != null) {
                AccountLog.logVerbose(TAG, "updateIntent start");
                bindIntent = intent;
                if (service != null) {
                    service.sendIntent(bindIntent);
                }
                AccountLog.logVerbose(TAG, "updateIntent end");
            }
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
    }

    public void unbindService3() {
        AccountLog.logVerbose(TAG, "unBindService enter start");
        try {
            if (isBound) {
                // Only unbind once no listener still holds a reference to the service
                int consumerCount = 0;
                for (AccountServiceCallback listener : listeners) {
                    // E.g. listeners reporting 1 and 0 sum to 1, so the binding stays; once both
                    // report 0 the service is unbound.
                    consumerCount += listener.getRefCount();
                }
                if (consumerCount == 0) {
                    AccountLog.logVerbose(TAG, "unBindService do work");
                    AppContextHolder.get().unbindService(serviceConnection);
                    // service is not cleared, but isConnected turns false with isBound, so the
                    // next bindAccountInfoService binds afresh.
                    isBound = false;
                    bindIntent = null;
                } else {
                    AccountLog.logVerbose(TAG, "unBindService do nothind");
                }
            }
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
        AccountLog.logVerbose(TAG, "unBindService end");
    }
}
