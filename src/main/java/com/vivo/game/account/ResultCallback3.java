/*
 * Receives an integer result code together with a message string.
 */
package com.vivo.game.account;

public interface ResultCallback3 {
    void onResult(int code, String message);
}
