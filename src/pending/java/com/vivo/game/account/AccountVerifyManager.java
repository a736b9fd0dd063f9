/*
 * Launches the account app's verification screen for a caller's activity and delivers the outcome
 * to registered string listeners as JSON. Each verify method checks account-version support and
 * builds an Intent for AccountVerifyActivity with extras. It then starts that activity and, only
 * if startActivity did not throw, asks AccountManager3 to bind its service. The result comes back
 * through onAccountVerifyResult, because the constructor registers this object as an
 * AccountManager3 listener. That result and the error paths all go through notifyCallback, which
 * posts delivery to the main handler; unregistering any listener also unbinds the service.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evmerel.account.base.utils.SerializableHashMap;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountVerifyManager implements AccountServiceCallback {
    public static final String TAG = "VerifyPwdAidlManager";
    /**
     * Created lazily by getInstance; the constructor's registration with AccountManager3 happens
     * once per instance.
     */
    public static AccountVerifyManager instance;
    /**
     * A copy-on-write list, so the delivery loop iterates over a snapshot while listeners are
     * added or removed on other threads.
     */
    public CopyOnWriteArrayList<StringListener> listeners = new CopyOnWriteArrayList<>();

    public AccountVerifyManager() {
        AccountManager3.getInstance().addListener(this);
    }

    public static AccountVerifyManager getInstance(){
        if (instance == null) {
            synchronized (AccountVerifyManager.class) {
                if (instance == null) {
                    instance = new AccountVerifyManager();
                }
            }
        }
        return instance;
    }

    public void registerListener(StringListener listener) {
        // Null and already registered listeners are ignored, so each listener receives each result
        // at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        AccountLog.logVerbose(TAG, "@@@@@ registeOnPasswordInfoVerifyListener: "
                + listeners.size() + " @@@@@");
    }

    public void unregisterListener(StringListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

        AccountLog.logVerbose(TAG, "@@@@@ unRegistOnPasswordInfoVerifyListener.size(): "
                + listeners.size() + " @@@@@");

        // Unbinds no matter how many listeners remain, so a later verify call has to bind again.
        AccountManager3.getInstance().unbindService3();
    }

    /**
     * Each verify method checks this first, before the activity is looked at.
     */
    public boolean isSupported() {
        boolean support = AccountUtils.isAccountVersionAtLeast24();
        AccountLog.logVerbose(TAG, "supportaidl " + support);
        return support;
    }

    public void verifyPasswordInfo(int verifyType, String pkgName, final Activity activity, CharSequence verifyContent) {
        AccountLog.logVerbose(TAG, "@@@@@ verifyType:" + verifyType + "activity: "
                + activity + " @@@@@");

        if (!isSupported()) {
            // An unsupported version reports stat -4 to listeners, with the same text as both the
            // message and the context.
            notifyCallback(-4, "账户版本不支持", "账户版本不支持");
            return;
        }

        // A null activity is only logged; unlike the version check, listeners get no callback.
        if (null == activity) {
            AccountLog.logError(TAG, "@@@@@ verifyPasswordInfo error, password is null @@@@@");
            return;
        }
        Intent intent = new Intent();
        // Only verifyType 1 adds the from extra; every other type sends none.
        if (verifyType == 1) {
            intent.putExtra("from", "tokeninvalid");
        }

        // The package name and flag bit 30 are passed only for this one installer package.
        if ("com.android.packageinstaller".equals(pkgName)) {
            intent.putExtra("pkgName", pkgName);
            intent.addFlags(1 << 30);
        }

        // fromcontext carries the activity's toString text, and onAccountVerifyResult passes the
        // fromcontext it receives on to listeners unchanged.
        intent.putExtra("fromcontext", activity.toString());
        intent.putExtra("verifytips", verifyContent);
        intent.setClassName("com.evmerel.account",
                "com.evmerel.account.activity.AccountVerifyActivity");

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
            return;
        }
        AccountManager3.getInstance().bindService3();
    }

    /**
     * Arrives through the AccountManager3 listener registration and is forwarded unchanged to
     * every registered listener.
     */
    @Override
    public void onAccountVerifyResult(int stat, String msg, String fromcontext) {
        AccountLog.logVerbose(TAG, "@@@@@ onAccountVerifyResult\t" + stat + "\t" + msg
                + "\t" + fromcontext + " @@@@@");
        notifyCallback(stat, msg, fromcontext);
    }

    @Override
    public void onAccountsChange(int eventType, String extra_userName, String action) {

    }

    @Override
    public void onAccountInfoResult(String extra_authToken, String extra_uuid, String config_caller, boolean loadingVisible) {

    }

    @Override
    public void onServiceDisconnected() {
        // A disconnection is reported as stat -2, so listeners that are waiting still get an
        // answer.
        if(listeners != null){
            AccountLog.logError(TAG, "@@@@@ onServiceDisconnected, onPasswordInfoVerifyListeners != null @@@@@");
            notifyCallback(-2, "service_disconnected", "service_disconnected");
        }
    }

    @Override
    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * Unlike verifyPasswordInfo, the caller chooses the verify type and the context string, and
     * the package name always comes from the activity.
     */
    public void verifyPasswordInfoWithType(final Activity activity, String fromContext, int verifyType, Boolean isSameTask, String verifyTips, String verifyContent, String verifyHint) {
        AccountLog.logVerbose(TAG, "@@@@@ verifyType:" + verifyType + "activity: "
                + activity + " @@@@@");
        if (!isSupported()) {
            notifyCallback(-4, "账户版本不支持", "账户版本不支持");
            return;
        }
        if (activity == null) {
            AccountLog.logError(TAG, "@@@@@ verifyPasswordInfo error, activity is null @@@@@");
            return;
        } else {
            Intent intent = new Intent();
            intent.putExtra("pkgName", activity.getPackageName());
            intent.putExtra("fromcontext", fromContext);
            intent.putExtra("verifyType", verifyType);
            intent.putExtra("verifytips", verifyTips);
            intent.putExtra("verifyContent", verifyContent);
            intent.putExtra("verifyHint", verifyHint);
            // isSameTask is unboxed here, so it must not be null; true adds flag bit 30.
            if (isSameTask) {
                intent.addFlags(1 << 30);
            }
            intent.setClassName("com.evmerel.account",
                    "com.evmerel.account.activity.AccountVerifyActivity");
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                AccountLog.logError(TAG, "", e);
                return;
            }
            AccountManager3.getInstance().bindService3();
        }
    }

    public void verifyPasswordInfoWithStoreParams(final Activity activity, String fromContext, Boolean isSameTask, String verifyTips, String verifyContent, String verifyHint, HashMap<String, String> storeServiceParams) {
        AccountLog.logVerbose(TAG, "@@@@@ activity: "
                + activity + " @@@@@");
        if (!isSupported()) {
            notifyCallback(-4, "账户版本不支持", "账户版本不支持");
            return;
        }
        if (activity == null) {
            AccountLog.logError(TAG, "@@@@@ verifyPasswordInfo error, activity is null @@@@@");
            return;
        }
        // The fallback call repeats the support and null checks, which have already passed by this
        // point.
        if (!AccountUtils.isAccountVersionAtLeast6060()) {
            AccountLog.logVerbose(TAG, "account app version = " + AccountUtils.getAccountApkVersionCode());
            // Older account apps fall back to verify type 2 without store params
            verifyPasswordInfoWithType(activity, fromContext, 2, isSameTask, verifyTips, verifyContent, verifyHint);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("pkgName", activity.getPackageName());
        intent.putExtra("fromcontext", fromContext);
        // Type 7 is fixed on this path, and the caller cannot choose another.
        intent.putExtra("verifyType", 7);
        intent.putExtra("verifytips", verifyTips);
        intent.putExtra("verifyContent", verifyContent);
        intent.putExtra("verifyHint", verifyHint);
        if (isSameTask) {
            intent.addFlags(1 << 30);
        }
        // The map travels wrapped in a SerializableHashMap under jumpToStoreParams; a null map
        // leaves the extra out.
        if (storeServiceParams != null) {
            Bundle bundle = new Bundle();
            SerializableHashMap myMap = new SerializableHashMap();
            myMap.setStringHashMap(storeServiceParams);
            bundle.putSerializable("jumpToStoreParams", myMap);
            intent.putExtras(bundle);
        }

        intent.setClassName("com.evmerel.account",
                "com.evmerel.account.activity.AccountVerifyActivity");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
            return;
        }
        AccountManager3.getInstance().bindService3();
    }

    /**
     * The shared exit for results and errors, used both by the verify methods and by the service
     * callbacks.
     */
    private void notifyCallback(final int stat, final String msg, final String fromContext) {
        AccountLog.logVerbose(TAG, "@@@@@ callBack, size: " + listeners.size() + " @@@@@");

        // msg goes through String.valueOf, so a null message arrives as the text null, while a
        // null fromContext is stored as null.
        final HashMap<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("stat", String.valueOf(stat));
        callbackParams.put("msg", String.valueOf(msg));
        callbackParams.put("fromcontext", fromContext);
        // Delivery runs later on the main handler, so the finish log below is written before any
        // listener is called.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listeners.size() > 0) {
                    for (StringListener d : listeners) {
                        // The JSON is rebuilt for each listener from the same map; for example, a
                        // disconnect yields stat "-2" and both msg and fromcontext set to
                        // service_disconnected.
                        d.onString(AccountUtils.toJsonObject(callbackParams).toString());
                        AccountLog.logInfo(TAG,"--------onAccountsChange----------");
                    }
                }
            }
        });
        AccountLog.logVerbose(TAG, "@@@@@ callBack, finish @@@@@");
    }
}
