/*
 * Drives one web-cashier payment at a time through a lazily created shared instance. A start
 * method resets per-pay state, builds a parameter map from the order plus user tokens, turns it
 * into the cashier URL, opens it through AccountManager2 and marks the pay as in progress.
 * onPayResult records an outcome, resumePay reopens the same URL, and onPayFinished delivers one
 * result to the stored callback and then resets. userInfo and accessLose survive between pays;
 * reset clears the rest except the callback.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.Map;

public class PayManager {
    public static PayManager instance;

    public OrderResultCallback payCallback;
    public PayOrder payInfo;

    public boolean paying;
    public OrderResultInfo orderResult;

    public String cashierUrl;
    public int resumeCount;
    public boolean accessLose;

    public StringTriple userInfo;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private void reset() {
        paying = false;
        orderResult = null;
        cashierUrl = null;
        payInfo = null;
        resumeCount = 0;
    }

    /**
     * Unlike reset, also forgets the user tokens; accessLose is kept by both.
     */
    public void clear() {
        reset();
        userInfo = null;
    }

    public boolean isPaying() {
        return paying;
    }

    private void reportPayStart(Context context) {
        StatisticsReporter.reportEvent(context, "198", new String[]{"1"});
    }

    public void setUserInfo(String cookies) {
        this.userInfo = CookieHelpers.getAccountTokens(cookies);
    }

    public void startPay(Activity activity, PayOrder order, OrderResultCallback callback) {
        reset();
        this.payCallback = callback;
        this.payInfo = order;
        StatisticsReporter.recordPayOrder(activity, order);
        Map<String, String> payParam = order.toParamMap();
        // isDirectPay is 0 here and 1 with a channel. Keys set after toParamMap overwrite
        // same-named entries, and the returned map must accept puts.
        payParam.put("isDirectPay", "0");
        payParam.put("orderAmount", order.getProductPrice());
        payParam.put("productDesc", order.getProductDesc());
        payParam.put("signMethod", "MD5");
        // TextUtils.isEmpty treats null and an empty string alike, so an order without a trans
        // number gets pushBySdk 1.
        if (TextUtils.isEmpty(order.getTransNo())) {
            payParam.put("pushBySdk", "1");
        } else {
            payParam.put("pushBySdk", "0");
        }
        // Without an earlier setUserInfo, openid, extuid and token are simply absent from the URL.
        putUserInfo(payParam);
        payParam.put("sdkVersion", VersionUtils.getSdkVersion(activity));
        payParam.put("apkVersion", "apk_default");
        payParam.put("hasAccessLose", accessLose ? "1" : "0");

        Map<String, String> info = order.getExtras();
        // Only this entry point honours the subPkgName extra, sending it as packageName.
        if (info != null && info.containsKey("subPkgName")) {
            payParam.put("packageName", info.get("subPkgName"));
        }

        cashierUrl = MapEntryUtils.buildUrl(RequestUrls.payHost + "/vcoin/wap/cashier#", payParam);
        paying = true;
        AccountManager2.getInstance().openWebPage(activity, cashierUrl, 1);
        reportPayStart(activity.getApplicationContext());

    }

    private void putUserInfo(Map<String, String> param) {
        if (param != null && userInfo != null) {
            param.put("openid", userInfo.getFirst());
            param.put("extuid", userInfo.getSecond());
            param.put("token", userInfo.getThird());
        }
    }

    /**
     * Same as startPay, but marks the pay as direct and passes the chosen channel id as
     * payChannel; it does not read the subPkgName extra.
     */
    public void startPayWithChannel(Activity activity, PayOrder order, OrderResultCallback callback, int channelId) {
        reset();
        this.payCallback = callback;
        this.payInfo = order;
        StatisticsReporter.recordPayOrder(activity, order);
        Map<String, String> payParam = order.toParamMap();
        payParam.put("isDirectPay", "1");
        payParam.put("payChannel", String.valueOf(channelId));
        payParam.put("orderAmount", order.getProductPrice());
        payParam.put("productDesc", order.getProductDesc());
        payParam.put("signMethod", "MD5");
        if (TextUtils.isEmpty(order.getTransNo())) {
            payParam.put("pushBySdk", "1");
        } else {
            payParam.put("pushBySdk", "0");
        }
        putUserInfo(payParam);
        payParam.put("sdkVersion", VersionUtils.getSdkVersion(activity));
        payParam.put("apkVersion", "apk_default");
        payParam.put("hasAccessLose", accessLose ? "1" : "0");
        cashierUrl = MapEntryUtils.buildUrl(RequestUrls.payHost + "/vcoin/wap/cashier#", payParam);
        paying = true;
        AccountManager2.getInstance().openWebPage(activity, cashierUrl, 1);
        reportPayStart(activity.getApplicationContext());
    }

    /**
     * Does nothing unless a pay is pending with a cashier URL. Each resume adds one onPayFinished
     * call that is absorbed before the result is delivered.
     */
    public void resumePay(Activity activity) {
        if (!TextUtils.isEmpty(cashierUrl) && payInfo != null) {
            ++resumeCount;
            AccountManager2.getInstance().openWebPage(activity, cashierUrl, 1);
        }
    }

    public void onPayResult(int result, String cpt, String t) {
        // Ignored when no pay is pending; a later call replaces an earlier result. The price comes
        // from the stored order, not from this call.
        if (payInfo != null && payCallback != null) {
            com.vivo.unionsdk.utils.j.O000000o("PayManager", "onPayResult, result=" + result + ", cpt=" + cpt + ", t=" + t);
            orderResult = new OrderResultInfo.OrderResultInfoBuilder().setTransNo(t).setCpOrderNumber(cpt).setProductPrice(payInfo.getProductPrice()).setPayType(result).build();
        }
    }

    /**
     * Expects a pay started by startPay or startPayWithChannel, since with the counter at zero
     * payInfo and payCallback are dereferenced. Example: one start and two resumePay calls leave
     * resumeCount at 2; the first two finishes drop it to 1 and 0, and the third delivers the
     * result.
     */
    public void onPayFinished(Context context) {
        if (resumeCount > 0) {
            --resumeCount;
        } else {
            // With no reported result the callback still fires, with pay type -1 and the order's
            // own trans and order numbers.
            if (orderResult == null) {
                orderResult = new OrderResultInfo.OrderResultInfoBuilder().setTransNo(payInfo.getTransNo()).setCpOrderNumber(payInfo.getCpOrderNumber()).setProductPrice(payInfo.getProductPrice()).setPayType(-1).build();
            }

            payCallback.onOrderResult(orderResult.getPayType(), orderResult);
            reportPayResult(context, orderResult.getPayType(), payInfo.getTransNo());
            com.vivo.unionsdk.utils.j.O000000o("PayManager", "onPayFinished, result=" + orderResult.getPayType() + ", t=" + orderResult.getTransNo());
            // Resetting clears the URL and order, so resumePay does nothing until the next start.
            reset();
        }
    }

    private void reportPayResult(Context context, int result, String transNo) {
        StatisticsReporter.reportEvent(context, "199", "1", String.valueOf(result), transNo);
    }

    public void setAccessLose(boolean enable) {
        this.accessLose = enable;
    }
}
