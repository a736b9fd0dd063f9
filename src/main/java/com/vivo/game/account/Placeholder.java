/*
 * Declares a final class with only an empty public constructor.
 */
package com.vivo.game.account;

public final class Placeholder {
    public Placeholder() {
    }
}
