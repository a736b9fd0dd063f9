/*
 * Single-method callback that receives a PayOrder.
 */
package com.vivo.game.account;

public interface PagerEventListener {

    void handleEvent(PayOrder order);

}
