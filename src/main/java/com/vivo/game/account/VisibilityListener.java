/*
 * A callback pair for hide and show events.
 */
package com.vivo.game.account;

public interface VisibilityListener {
    void onHide();

    void onShow();
}
