/*
 * Authentic callback that, when executed, reads the order list parameter and hands it to the
 * shared AuthenticResultManager; parsing is left entirely to the parent class.
 */
package com.vivo.game.account;

import android.content.Context;
import android.text.TextUtils;

public class OrderQueryCallback extends AuthenticCallback {

    public static final String QUERY_ORDER_CALLBACK_KEY = "QueryOrderCallback";
    public static final String ORDER_LIST_KEY = "orderList";

    public OrderQueryCallback(){
        super(30005);
    }

    @Override
    public void execute(Context context, boolean result) {
        String orderList = getParam(ORDER_LIST_KEY);
        // TextUtils.isEmpty covers both a missing (null) and an empty order list, so the manager
        // is only called with a non-empty string.
        if (TextUtils.isEmpty(orderList)){
            return;
        }
        AuthenticResultManager.getInstance().handleOrderList(orderList);
    }

    @Override
    public void parse(Context context, String message) {
        super.parse(context, message);
    }
}
