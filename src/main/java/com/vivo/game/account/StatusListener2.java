/*
 * Listener receiving integer progress states and a finish notification.
 */
package com.vivo.game.account;

public interface StatusListener2 {
    void onProgress(int state);

    void onFinish();
}
