/*
 * Single-method callback that receives one string result.
 */
package com.vivo.game.account;

public interface StringCallback2 {
    void onResult(String str);
}
