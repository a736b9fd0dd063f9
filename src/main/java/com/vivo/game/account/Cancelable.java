package com.vivo.game.account;

/**
 * Marked deprecated, so every use compiles with a deprecation warning.
 */
@Deprecated
public interface Cancelable {

    /**
     * If possible, cancels any pending operation on the receiver
     */
    void cancel();
}
