/*
 * Runs one game authentication round and routes later queries and commands to a bound remote
 * service or to CommandClient. startAuthentication records the caller and reads appId, openId and
 * token from AccountManager4's store into params. When the user is logged in, it creates and
 * connects an SdkToApkInvoker that reports back through onResult. A TaskChain is then built from
 * the stored fields, and onCheckSuccess or onCheckFail ends the round by notifying the listener,
 * reporting and clearing session fields. The instance is a shared singleton, so its fields carry
 * across calls.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class AuthManager implements BaseInvoker.ResultCallback {
    public String appId;
    public String openId;
    public String token;
    public String sourceTag;

    public SdkToApkInvoker sdkInvoker;
    public StatusListener2 statusListener;
    public Activity activity;

    /**
     * Set while a round is starting; only the delayed runnable in startAuthentication clears it,
     * resetState does not.
     */
    public boolean authenticating = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this manager.
     */
    public Handler handler = new Handler();
    public HashMap<String, String> params = new HashMap<>();

    public static class InstanceHolder {
        public static AuthManager INSTANCE = new AuthManager();
    }

    public static AuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AuthManager() {
    }

    /**
     * 处理游戏身份验证
     *
     * @param callback 返回结果
     * @param pkgName  发起验证的 Activity
     * @param source   来源标识
     */
    public void startAuthentication(final StatusListener2 callback, final Activity pkgName, String source) {
        // A call made within about one second of a previous start is dropped, because the flag is
        // cleared only by the runnable posted below after 1000 ms, whatever the outcome.
        if (authenticating)
            return;

        com.vivo.unionsdk.utils.j.O000000o("Authentic.AuthenticManager", "doAuthenticAction start ! PackageName = " + pkgName.getPackageName());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                authenticating = false;
            }
        }, 1000);

        authenticating = true;
        statusListener = callback;
        activity = pkgName;
        sourceTag = source;
        appId = AccountManager4.getInstance().getStore().getAppId();
        // Must run before putAuthParams so params carries this package's openId and token.
        loadUserInfo(activity.getPackageName());

        putAuthParams();
        StatisticsReporter.report(activity, "300", new String[0]);
        initConnection(activity);

        // With no invoker there is no onResult callback to start the task chain, so it is started
        // here directly.
        if (sdkInvoker == null) {
            TaskChain.create(callback, pkgName, source, appId, openId, token).onChanged();
        }
    }

    public boolean isSdkEnabled() {
        return AccountManager4.getInstance().isLogin();
    }

    private void putAuthParams() {
        params.put("appId", appId);
        params.put("openId", openId);
        params.put("token", token);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * If the store has no entry for the package, openId and token keep the values from an earlier
     * call on this singleton.
     */
    private void loadUserInfo(String pkgName) {
        AccountInfo accountInfo = AccountManager4.getInstance().getStore().getAccountInfo(pkgName);
        if (accountInfo != null) {
            openId = accountInfo.getOpenId();
            token = accountInfo.getToken();
        }
    }

    private void initConnection(Context context) {
        // The same login check decides whether an invoker exists and, in dispatchQuery and
        // dispatchCommand, whether the remote service or CommandClient is used.
        if (isSdkEnabled()) {
            int versionCode = PriceFormatter.getVersionCode(context, "com.vivo.sdkplugin");
            sdkInvoker = new SdkToApkInvoker(context, "-1", -1, versionCode, this);
            sdkInvoker.connect();
            CommandClient.getInstance().init(context);
        } else {
            sdkInvoker = null;
        }
    }

    public boolean dispatchQuery(String action) {
        if (isSdkEnabled()) {
            return sendCommandForResult(action);
        } else {
            return CommandClient.getInstance().sendMessage(action);
        }
    }

    public void dispatchCommand(String action, BaseCommand gameAntiDepInfo) {
        if (isSdkEnabled()) {
            sendCommand(action, gameAntiDepInfo);
        } else {
            CommandClient.getInstance().sendCommand(action, gameAntiDepInfo);
        }
    }

    private AccountAidlService getRemoteService() {
        if (sdkInvoker != null && sdkInvoker.getAidlService() != null)
            return sdkInvoker.getAidlService();
        return null;
    }

    /**
     * Returns false both when no service is bound and when the remote call throws.
     */
    private boolean sendCommandForResult(String params) {
        if (getRemoteService() != null) {
            try {
                return AuthManager.this.getRemoteService().query(params, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void sendCommand(String action, BaseCommand gameInfo) {
        try {
            if (AuthManager.this.getRemoteService() != null) {
                AuthManager.this.getRemoteService().send(gameInfo.getCommand(), gameInfo.getData(), action, 4742);
            }
        } catch (RemoteException e) {
            com.vivo.unionsdk.utils.j.O00000o("Authentic.AuthenticManager", "sendCommandToServer exception: ", e);
        }
    }

    /**
     * Leaves appId, openId, token, params and the authenticating flag untouched.
     */
    private void resetState() {
        this.activity = null;
        sdkInvoker = null;
        statusListener = null;
        AuthSessionManager.getInstance().clearState();
        AuthSessionManager.getInstance().release();
    }

    @Override
    public void onResult(int result) {
        // A nonzero result discards the invoker, so remote-path queries and commands then find no
        // service.
        if (result != 0)
            sdkInvoker = null;

        TaskChain.create(statusListener, activity, sourceTag, appId, openId, token).onChanged();
    }

    public void onCheckSuccess() {
        com.vivo.unionsdk.utils.j.O000000o("Authentic.AuthenticManager", "do Check Ok !");

        if (statusListener != null)
            statusListener.onFinish();
        StatisticsReporter.report(this.activity, "301", new String[]{"0"});

        resetState();

    }

    public void onCheckFail(int code) {
        com.vivo.unionsdk.utils.j.O000000o("Authentic.AuthenticManager", "do Check fail, Code = " + code);

        // The failure code goes to onProgress and is also reported as the statistics value.
        if (statusListener != null)
            statusListener.onProgress(code);
        StatisticsReporter.report(this.activity, "301", new String[]{String.valueOf(code)});

        resetState();
    }
}
