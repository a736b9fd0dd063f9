/*
 * Serves as the single entry point to the account SDK, handing almost every call to a helper
 * singleton, factory or compatibility handler. A shared instance is created lazily by one of two
 * factory methods; only the context-taking path runs SDK setup at construction. initSdk wires the
 * application context into the holder, data store and API objects and then raises sdkInitialized.
 * start needs a context, runs initSdk if that flag is still false, then starts the account starter
 * once. The request helpers build an object from a factory, start or send it right away, and
 * return it so the caller can keep a handle.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccountManager {
    public static final String TAG = "BBKAccountManager";

    /**
     * Raised only as the last step of initSdk, so it stays false after a null context or a failure
     * before that step; start reads it to decide whether to run setup again.
     */
    public AtomicBoolean sdkInitialized = new AtomicBoolean();
    /**
     * Raised only after AccountStarter.start returns, and makes every later start call return
     * early.
     */
    public AtomicBoolean started = new AtomicBoolean();

    /**
     * Setup runs right here; with a null context initSdk returns at once and leaves sdkInitialized
     * false.
     */
    public AccountManager(Context context) {
        initSdk(context);
    }

    /**
     * Volatile, so a thread that skips the lock in the double-checked factories sees a fully built
     * object.
     */
    public static volatile AccountManager instance;
    public AccountManager() {}

    @Deprecated
    public static AccountManager getInstance(Context context) {
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Shares the same field as getInstance, so whichever factory runs first decides whether
     * construction ran initSdk; the other factory then returns that same object. Here the no-arg
     * constructor does no setup, leaving it to start.
     */
    public static AccountManager getDefaultInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private void initSdk(Context context) {
        if (context == null) {
            return;
        }
        // Only the application context reaches the stores below, not the context the caller passed
        // in.
        Context appContext = context.getApplicationContext();
        AppContextHolder.init(appContext);
        AccountDataStore.getInstance().init(appContext);
        AccountApi.getInstance().init(appContext);
        // no debug mode by default
        setDebugMode(false);
        GameLog.info(TAG, "BBKAccountSDK Version: 2.0.2.8\t BBKAccountAPK version: " + AccountApkInfo.getVersionCode());
        // Set last, so an exception in any earlier step leaves it false and a later start call
        // runs initSdk again.
        sdkInitialized.set(true);
    }

    /**
     * Static and forwarded straight on, so it applies no matter which instance calls it; initSdk
     * resets it to false each time setup runs.
     */
    public static void setDebugMode(boolean debug) {
        AccountDebug.setDebug(debug);
    }

    /**
     * Registers the listener as a common listener.
     */
    public void addAccountListener(AccountListener listener) {
        // Same as registerAccountListener with isCommon set to true.
        registerAccountListener(listener, true);
    }

    public void removeAccountListener(AccountListener listener) {
        AccountListenerRegistry.getInstance().removeListener(listener);
    }

    public void registerAccountListener(AccountListener listener, boolean isCommon) {
        AccountListenerRegistry.getInstance().registerListener(listener, isCommon);
    }

    /**
     * Initializes the SDK if needed and starts it; later calls do nothing.
     */
    public void start(Context context, boolean autoSignIn) {
        // A null context returns before any flag changes, so the call can be repeated later with a
        // real context.
        if (context == null) {
            return;
        }

        if (started.get()) {
            return;
        }

        // Covers an instance from getDefaultInstance or one built with a null context, which reach
        // this point uninitialized.
        if (!sdkInitialized.get()) {
            initSdk(context);
        }

        // started is raised only after this returns, so an exception here leaves start callable
        // again.
        AccountStarter.start(autoSignIn);
        started.set(true);
    }

    /**
     * Equals to start(context, false);
     */
    public void init(Context context) {
        // Starts with autoSignIn false.
        start(context, false);
    }

    public void startOAuth(String authType, String otherUid, String nickname, Activity context) {
        AccountInfoProvider.getInstance().startOAuth(authType, otherUid, nickname, context);
    }

    /**
     * Unlike startOAuth, this goes through the compatibility callback handler rather than the
     * account info provider.
     */
    public void requestAuth(String authType, String otherUid, String nickname, Activity context) {
        AccountCompat.getCallbackHandler().requestAuth(authType, otherUid, nickname, context);
    }

    public String getAccountJson() {
        return AccountInfoProvider.getInstance().getAccountJson();
    }

    public String getUserId() {
        return AccountInfoProvider.getInstance().getUserId();
    }

    public String getOpenId() {
        return AccountInfoProvider.getInstance().getOpenId();
    }

    public String getUnionId() {
        return AccountInfoProvider.getInstance().getUnionId();
    }

    public String getSessionId() {
        return AccountInfoProvider.getInstance().getSessionId();
    }

    public String getToken() {
        return AccountInfoProvider.getInstance().getToken();
    }

    /**
     * reAuth is passed through unchanged; the provider decides what it does.
     */
    public String getCachedToken(boolean reAuth) {
        return AccountInfoProvider.getInstance().getCachedToken(reAuth);
    }

    public boolean isLoggedIn() {
        return AccountInfoProvider.getInstance().isLoggedIn();
    }

    public String getUserInfo(boolean reAuth) {
        return AccountInfoProvider.getInstance().getUserInfo(reAuth);
    }

    public void clearAccount() {
        AccountInfoProvider.getInstance().clearAccount();
    }

    public String getNickname() {
        return AccountInfoProvider.getInstance().getNickname();
    }

    public String getAvatarUrl() {
        return AccountInfoProvider.getInstance().getAvatarUrl();
    }

    public String getDeviceId(boolean reAuth) {
        return AccountInfoProvider.getInstance().getDeviceId(reAuth);
    }

    @Deprecated
    public String getSecurityToken() {
        return AccountSecurity.getInstance().getSecurityToken();
    }

    public String getEmail() {
        return AccountInfoProvider.getInstance().getEmail();
    }

    public String getPhone() {
        return AccountInfoProvider.getInstance().getPhone();
    }

    /**
     * This and the next two methods only forward to TaskFactory, differing in which arguments they
     * supply.
     */
    public AccountTask createRequest(TaskParams account) {
        return TaskFactory.create(account);
    }

    public AccountTask createRequestWith(boolean auth, Activity context, PageListener listener) {
        return TaskFactory.createWith(auth, context, listener);
    }

    public AccountTask createRequestFull(boolean auth, String flag, Activity context, PageListener listener) {
        return TaskFactory.createFull(auth, flag, context, listener);
    }

    public int getSdkVersionCode() {
        return AccountApkInfo.getVersionCode();
    }

    public void openLogin(int openWay, boolean plainStyle, Activity context) {
        LoginLauncher.openLogin(openWay, plainStyle, context);
    }

    /**
     * Requests an SMS code for the given number.
     */
    public CodeRequest requestSmsCode(String number, RequestCallback listener) {
        // The SMS variant passes a null type and true; requestEmailCode passes null and false. For
        // example, requestSmsCode("123", cb) sends (null, "123", true, cb).
        CodeRequest r = RequestFactory.newCodeRequest();
        r.send(null, number, true, listener);
        return r;
    }

    /**
     * Requests an e-mail code for the given address.
     */
    public CodeRequest requestEmailCode(String email, RequestCallback listener) {
        CodeRequest r = RequestFactory.newCodeRequest();
        r.send(null, email, false, listener);
        return r;
    }

    public CodeRequest requestLoginCode(String type, String number, RequestCallback listener) {
        CodeRequest r = RequestFactory.newCodeRequest();
        // Only this variant passes a caller-chosen type, and it passes false like the e-mail
        // variant.
        r.send(type, number, false, listener);
        return r;
    }

    public LoginFlow startLoginFlow(boolean plainStyle, Activity context, String openWay, LoginFlowCallback callback) {
        // The flow is started before it is returned, so the callback may run before the caller
        // holds the handle.
        LoginFlow ret = RequestFactory.newLoginFlow();
        ret.start(plainStyle, context, openWay, callback);
        return ret;
    }

    /**
     * Returns null if no authorize task is available.
     */
    public AuthorizeTask startAuthorize(boolean plainStyle, Activity fromActivity, AuthorizeListener internalListener, final String... requestParams) {
        // The factory may return null; then nothing is started and null goes back to the caller.
        AuthorizeTask ret = RequestFactory.newAuthorizeTask();
        if (ret != null) {
            ret.start(plainStyle, fromActivity, internalListener);
        }
        return ret;
    }

    public AccountInfoRequest newRequest(AccountInfoCallback account) {
        AccountInfoRequest r = RequestFactory.newAccountInfoRequest();
        // Started only when the factory returned an object; otherwise null is returned.
        if (r != null) {
            r.start(account);
        }
        return r;
    }

    public AccountRequest newAccountRequest(AccountRequestCallback value) {
        AccountRequest r = RequestFactory.newAccountRequest();
        // Started straight away, like the other request helpers, before the handle is returned.
        r.start(value);
        return r;
    }

    public boolean launchActivity(Activity fromActivity, String packageName, String activityName, int overrideAnim, Bundle params) {
        // A new PageLauncher is made for every call, and its launch result is returned unchanged.
        PageLauncher mgr = new PageLauncher();
        return mgr.launch(fromActivity, packageName, activityName, overrideAnim, params);
    }

    @Deprecated
    public void setLegacyListener(LegacyAccountListener listener) {
        LegacySession.getInstance().setListener(listener);
    }

    @Deprecated
    public void clearSession() {
        LegacySession.getInstance().clearSession();
    }

    public void openPage(boolean needResult, Activity fromActivity) {
        // The page, report and callback groups below each resolve their handler from AccountCompat
        // on every call.
        AccountCompat.getPageHandler().openPage(needResult, fromActivity);
    }

    public void openAccountPage(boolean needResult, Activity fromActivity) {
        AccountCompat.getPageHandler().openAccountPage(needResult, fromActivity);
    }

    public void openPageWithTarget(boolean needResult, String path, Activity fromActivity) {
        AccountCompat.getPageHandler().openPageWithTarget(needResult, path, fromActivity);
    }

    public void setOAuthCallback(RequestCallback callback) {
        AccountCompat.getReportHandler().setOAuthCallback(callback);
    }

    public void setListener(PageListener listener) {
        AccountCompat.getPageHandler().setListener(listener);
    }

    public void unregisterListener(PageListener listener) {
        AccountCompat.getPageHandler().removeListener(listener);
    }

    public void bindCallback(RequestCallback callback) {
        AccountCompat.getReportHandler().bindCallback(callback);
    }

    public void unregisterCallback(AccountCallback callback) {
        AccountCompat.getCallbackHandler().removeCallback(callback);
    }

    public void setCallback(AccountCallback callback) {
        AccountCompat.getCallbackHandler().setCallback(callback);
    }

    public void reportEvent(Activity fromActivity, String statusFrom, int eventId, Boolean remind, String involveResult, String externalPar, String internalPar) {
        AccountCompat.getReportHandler().reportEvent(fromActivity, statusFrom, eventId, remind, involveResult, externalPar, internalPar);
    }

    public void trackEvent(Activity fromActivity, String currentStatus, Boolean currentResult, String nextStatus, String orderId, String payWay, HashMap<String, String> requiredParams) {
        AccountCompat.getReportHandler().trackEvent(fromActivity, currentStatus, currentResult, nextStatus, orderId, payWay, requiredParams);
    }

    public void showDialog(int type, String recordId, Activity act, CharSequence toastText) {
        AccountCompat.getReportHandler().showDialog(type, recordId, act, toastText);
    }

    public void showToast(int styleId, CharSequence message, Activity activity){
        // Forwarded to ToastHelper rather than to an AccountCompat handler.
        ToastHelper.show(styleId, message, activity);
    }

    public boolean isActivityAvailable(Activity from) {
        return ActivityChecker.isAvailable(from);
    }

    public void sendRequest(String pkg, String uri, ResultListener listener) {
        // As in launchActivity, a fresh PageLauncher handles this one request.
        PageLauncher mgr = new PageLauncher();
        mgr.sendRequest(pkg, uri, listener);
    }
}
