/*
 * Static entry point for the account, login, payment and page features, described by the class
 * comment below. Almost every method forwards to the object returned by
 * AccountManager4.getInstance().getAccountApi(). A few go to AuthManager, AuthenticResultManager,
 * ChannelInfoManager2 or NetworkMonitor instead. Release, page and login or payment calls first
 * check an AccountManager4 state flag and return silently when it is set.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoConstants;

import java.util.List;

/**
 * <b>
 * 这是一个入口函数
 * </b>
 */
public class AccountApi {

    public AccountApi() {
    }

    /**
     * Always reports false in this code, regardless of init or any other call.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Only starts network monitoring; it does not initialize the account manager.
     */
    public static void initAnalytics(Context context){
        NetworkMonitor.getInstance().init(context);
    }

    /**
     * Passes its arguments unchanged to AccountManager4.init. The other static methods reach the
     * account API through the same AccountManager4 singleton.
     */
    public static void init(Context context, String accessToken, boolean debug, AppTypeProvider appType) {
        AccountManager4.getInstance().init(context, accessToken, debug, appType);

    }


    public static void setOption(OnIntChangedListener appType) {

        AccountManager4.getInstance().getAccountApi().setOption(appType);
    }

    public static void clearCache() {
        AccountManager4.getInstance().getAccountApi().clearCache();
    }

    /**
     * When isDisabled is true, nothing is opened and the callback is never called.
     */
    public static void openPage(Context context, PageResultCallback u) {
        if (!AccountManager4.getInstance().isDisabled()) {
            AccountManager4.getInstance().getAccountApi().openPage(context, u);
        }
    }

    /**
     * Convenience init that builds a default AppTypeProvider: the caller's package name, type 1,
     * and both flags true. The appId goes into init's accessToken parameter.
     */
    public static void initSdk(Context context, String appId, boolean debug) {

        AppTypeProvider appTypeProvider = new AppTypeProvider();
        appTypeProvider.setPackageName(context.getPackageName());
        appTypeProvider.setType(1);
        appTypeProvider.setFirstFlag(true);
        appTypeProvider.setSecondFlag(true);
        init(context, appId, debug, appTypeProvider);
    }

    /**
     * Goes to AuthenticResultManager, not to the account API that deleteAccount reaches with its
     * own setAppId call.
     */
    public static void setAppId(String appId) {
        AuthenticResultManager.getInstance().setAppId(appId);

    }
    public static void setEnvironment(int type) {
        AccountManager4.getInstance().getAccountApi().setEnvironment(type);
    }


    public static void deleteAccount(String appId) {
        AccountManager4.getInstance().getAccountApi().setAppId(appId);

    }

    public static void requestPermissions(List<String> permissions, boolean isTrueNota) {
        AccountManager4.getInstance().getAccountApi().requestPermissions(permissions, isTrueNota);
    }

    public static void showDialog(Activity activity, VisibilityListener l) {
        AccountManager4.getInstance().getAccountApi().showDialog(activity, l);
    }

    /**
     * Skipped entirely while AccountManager4 reports blocked, so the account API's release is not
     * reached in that state.
     */
    public static void release(Activity activity) {
        if (AccountManager4.getInstance().isBlocked()) {
            return;
        }
        AccountManager4.getInstance().getAccountApi().release(activity);
    }

    public static void showPage(Activity activity, LoginCallback l) {
        AccountManager4.getInstance().getAccountApi().showPage(activity, l);
    }

    public static void registerListener(AccountChangeListener register) {
        AccountManager4.getInstance().getAccountApi().registerListener(register);
    }

    public static void unregisterListener(RoleInfo register) {
        AccountManager4.getInstance().getAccountApi().unregisterListener(register);
    }

    /**
     * This method and the other login and payment entries that follow check isUnavailable first.
     * When it is set, they return without calling the account API and without invoking the result
     * callback, so callers get no answer at all.
     */
    public static void loginWithListener(Activity activity, PayOrder order, OrderResultCallback u) {
        if (AccountManager4.getInstance().isUnavailable()) {
            return;
        }
        AccountManager4.getInstance().getAccountApi().loginWithListener(activity, order, u);
    }

    public static void loginWithOrder(Activity activity, PayOrder order, OrderResultCallback u) {
        if (AccountManager4.getInstance().isUnavailable()) {
            return;
        }
        AccountManager4.getInstance().getAccountApi().loginWithOrder(activity, order, u);
    }

    public static void requestPay(Activity activity, PayParams payParams, ResultCallback3 resultCallback3) {
        if (AccountManager4.getInstance().isUnavailable()) {
            return;
        }
        AccountManager4.getInstance().getAccountApi().requestPay(activity, payParams, resultCallback3);
    }

    public static void showTips(Activity context, TipsInfo info) {
        AccountManager4.getInstance().getAccountApi().showTips(context, info);
    }


    public static void requestLogin(Activity activity, PayOrder order, OrderResultCallback u) {
        if (AccountManager4.getInstance().isUnavailable()) {
            return;

        }
        AccountManager4.getInstance().getAccountApi().requestLogin(activity, order, u);
    }

    public static void loginForResult(final Activity activity, final PayOrder order, final OrderResultCallback u, final int delay) {
        if (AccountManager4.getInstance().isUnavailable()) {
            return;
        }
        AccountManager4.getInstance().getAccountApi().loginForResult(activity, order, u, delay);
    }

    public static void setCallback(Activity activity, StatusListener u) {
        AccountManager4.getInstance().getAccountApi().setCallback(activity, u);
    }

    /**
     * Bypasses the account API and starts authentication through AuthManager with the given app
     * id.
     */
    public static void handleResult(StatusListener2 u, Activity activity, String appId) {
        AuthManager.getInstance().startAuthentication(u, activity, appId);
    }

    public static void requestVerify(Activity activity, final VerifyCallback verifyDebug, final OrderResultCallback callback) {
        AccountManager4.getInstance().getAccountApi().requestVerify(activity, verifyDebug, callback);
    }

    public static void queryInfo(Context context, String channelId, String isforcedLogout, InfoCallback callback) {


        AccountManager4.getInstance().getAccountApi().queryInfo(context, channelId, isforcedLogout, callback);

    }

    public static void openAccountCenter(Activity activity) {
        AccountManager4.getInstance().getAccountApi().openAccountCenter(activity);
    }

    public static void logout() {
        AccountManager4.getInstance().getAccountApi().logout();
    }

    public static void startOauth(final Activity activity, final String version, final String channelId, String pkg, final String resId) {
        AccountManager4.getInstance().getAccountApi().startOauth(activity, version, channelId, pkg, resId);
    }

    public static void showWebPage(Context context, WebPageInfo info) {
        AccountManager4.getInstance().getAccountApi().showWebPage(context, info);
    }

    /**
     * A null callback is ignored, so ChannelInfoManager2 only ever receives non-null callbacks
     * from here.
     */
    public static void addCallback(ChannelCallback callback) {
        if (callback != null) {
            ChannelInfoManager2.getInstance().addCallback(callback);
        }
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        AccountManager4.getInstance().getAccountApi().jumpTo(type);
    }

    public static void setLoginMode(int type) {
        AccountManager4.getInstance().getAccountApi().setLoginMode(type);
    }
}
