/*
 * Callback built with 50203 that, on execute, turns its string params into a PayOrder and hands it
 * to the AuthenticResultManager singleton. The context and isPaySystemValid arguments go unused.
 */
package com.vivo.game.account;

import android.content.Context;
import android.text.TextUtils;

public class PayResultHandler extends AuthenticCallback {

    public PayResultHandler() {
        super(50203);
    }

    @Override
    public void execute(Context context, boolean isPaySystemValid) {
        PayOrder payOrder = buildPayOrderInfo();
        AuthenticResultManager.getInstance().submitPayOrder(payOrder);
    }

    private PayOrder buildPayOrderInfo() {
        // TextUtils.equals treats null as unequal to "0", so a missing resultCode also makes this
        // return null, and execute submits that null as is.
        String retCode = getParam("resultCode");
        com.vivo.unionsdk.utils.j.O000000o("authentic.UnionRemotePayGameOrderInfoCallback", "createVivoPayInfo retCode = " + retCode);
        if (!TextUtils.equals(retCode, "0")) {
            return null;
        }

        PayOrder.PayOrderBuilder builder = new PayOrder.PayOrderBuilder();
        builder.setAppId(getParam("appId"));
        builder.setCpOrderNumber(getParam("cpOrderNumber"));
        builder.setProductName(getParam("productName"));
        builder.setProductDesc(getParam("productDesc"));
        // The orderAmount param feeds the product price, and subPkgName is a fixed value rather
        // than one read from params.
        builder.setProductPrice(getParam("orderAmount"));
        builder.setSignature(getParam("vivoSignature"));
        builder.setExtuid(getParam("extuid"));
        builder.setNotifyUrl(getParam("notifyUrl"));
        builder.setExpireTime(getParam("expireTime"));
        builder.putExtra("subPkgName", "com.vivo.game");
        builder.putExtra("payOperationType", getParam("payOperationType"));
        builder.setExtInfo(getParam("extInfo"));
        return builder.build();
    }
}
