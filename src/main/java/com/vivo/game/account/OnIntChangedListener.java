/*
 * Single-method callback that receives one int argument through onIntChanged.
 */
package com.vivo.game.account;

public interface OnIntChangedListener {
    void onIntChanged(int i);
}
