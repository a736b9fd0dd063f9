/*
 * Command that passes code 30007 to its base constructor and carries an order list, as one string,
 * under the "orderList" parameter key.
 */
package com.vivo.game.account;

import android.content.Context;

public class OrderListHandler extends BaseCommand {
    public static final String ORDER_LIST = "orderList";

    public OrderListHandler() {
        super(30007);
    }

    public void setOrderList(String orderList) {
        putParam(ORDER_LIST, orderList);
    }

    @Override
    public void execute(Context context, String reason) {

    }
}
