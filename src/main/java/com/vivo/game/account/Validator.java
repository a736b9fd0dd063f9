/*
 * Single-method contract for objects that report whether they are valid.
 */
package com.vivo.game.account;

public interface Validator {
    boolean isValid();
}
