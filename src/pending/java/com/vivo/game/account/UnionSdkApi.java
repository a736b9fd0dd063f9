/*
 * Declares the operations of a union SDK facade: setup, lifecycle hooks, login and logout,
 * payments, order submission and lookup, account binding, role and game info reporting, and
 * listener registration. Most methods take an Activity or Context. Apart from getUserInfo and
 * getSdkVersion, every method returns void, so outcomes can only come back through the listener or
 * callback arguments where one is given.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoConstants;

import java.util.List;

/**
 * 联合SDK的接口抽象
 */

public interface UnionSdkApi {

    /**
     * No-argument init; the later overload takes a Context and InitArgs.
     */
    void init();

    void onResume(Activity activity);

    void setStatusListener(Activity activity, StatusListener listener);

    void setCallback(SdkCallback listener);


    void setOrientation(int orientation);

    void login(Activity activity, LoginCallback listener);

    void setOpenId(String openId);

    void logout();

    /**
     * Payment has three overloads: a PayOrder with an OrderResultCallback, the same plus a
     * requestCode, or PayParams with a ResultCallback3.
     */
    void pay(Activity activity, PayOrder order, OrderResultCallback listener);

    void queryPay(Activity activity, PayOrder payOrder, OrderResultCallback callback);


    void pay(Activity activity, PayOrder payOrder, OrderResultCallback listener, int requestCode);


    void confirmPay(Activity activity, PayOrder payOrder, OrderResultCallback callback);


    void pay(Activity activity, PayParams payParams, ResultCallback3 listener);

    /**
     * Returns a UserInfo directly, keyed by the string argument, unlike the callback-based calls.
     */
    UserInfo getUserInfo(String honeyCode);

    void setLogLevel(int logLevel);

    String getSdkVersion();

    void submitGameInfo(Activity activity, String roleId, String roleName, String roleLevel, String gameZoneId);

    void submitOrder(Activity context, OrderData orderData, OrderResultCallback callback);

    void queryOrder(Context context, OrderQueryCallback callback);

    void bindAccount(Context context, String appId, String anonymous_id, BindCallback statusListener);

    void init(Context context, InitArgs args);

    void setRoleInfo(RoleInfo roleInfo);

    void setIntChangedListener(OnIntChangedListener listener);

    void setPermissions(List<String> permissions, boolean permissionDeclare);

    void jump(VivoConstants.JumpType jumpType);
    void loadAppType(Context context, String pkgName, boolean hasOversea, AppTypeProvider appTypeProvider);

    void setVisibilityListener(Activity activity, VisibilityListener visibilityListener);

    void bindActivity(Activity activity);

    void registerCallback(Activity activity, ActivityCallback callback);
}
