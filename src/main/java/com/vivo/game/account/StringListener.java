/*
 * Callback handed a single string value through onString.
 */
package com.vivo.game.account;

public interface StringListener {
    void onString(String value);
}
