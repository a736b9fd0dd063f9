/*
 * Reports a cancelled payment. execute reads the order number, transaction number and amount
 * through getParam, builds an OrderResultInfo from them and passes it to
 * AuthenticResultManager.notifyPayCancel with two flags read from the same params. The code 30002
 * goes to the AuthenticCallback base, and executeCompat only adds a j.O000000o call with TAG
 * before running the base behaviour.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.j;

public class PayCancelCallbackTask extends AuthenticCallback {

    public static final String TAG = "PayCancelCallback";

    /**
     * Keys under which getParam looks up each value that execute uses.
     */
    public static final String CP_ORDER_NUMBER = "cpOrderNumber";
    public static final String TRANS_NO = "transNo";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String PUSH_BY_SDK = "pushBySdk";
    public static final String IS_SAME = "isSame";
    public static final String IS_RECHARGE = "isRecharge";

    public PayCancelCallbackTask() {
        super(30002);
    }

    @Override
    public void execute(Context context, boolean b) {
        final OrderResultInfo orderResultInfo = new OrderResultInfo.OrderResultInfoBuilder(
                getParam(CP_ORDER_NUMBER), getParam(TRANS_NO),
                getParam(ORDER_AMOUNT)).build();
        // isSame goes through PriceFormatter.parseBoolean with false as the fallback argument,
        // while pushBySdk is true only for the exact string "1", so "true", "01" or a missing
        // value all give false.
        AuthenticResultManager.getInstance().notifyPayCancel(orderResultInfo,
                PriceFormatter.parseBoolean(getParam(IS_SAME), false),
                "1".equals(getParam(PUSH_BY_SDK)));
    }

    @Override
    public void executeCompat(Context context, final String resultArgs) {
        j.O000000o(TAG, "doExecCompat");
        super.executeCompat(context, resultArgs);
    }

}
