/*
 * Callback pair: onComplete carries no data, onStatus reports a boolean and an error code.
 */
package com.vivo.game.account;

public interface StatusListener {
    void onComplete();

    void onStatus(boolean status, int errorCode);
}
