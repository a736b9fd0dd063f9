/*
 * Single-method callback that receives one String argument through onStringReady.
 */
package com.vivo.game.account;

public interface OnStringReadyListener {
    void onStringReady(String str);
}
