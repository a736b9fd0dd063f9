/*
 * Callback interface that delivers a single string result to its caller.
 */
package com.vivo.game.account;

public interface ResultCallback7 {
    void onResult(String result);
}
