/*
 * Callback that receives a payment order's result code and result info.
 */
package com.vivo.game.account;

import com.vivo.unionsdk.open.OrderResultInfo;

public interface OrderResultCallback {
    /**
     * 支付结果回调
     */
    void onOrderResult(int code, OrderResultInfo result);

}
