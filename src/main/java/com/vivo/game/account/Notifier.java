/*
 * Source of change events that accepts listeners told through onChanged.
 */
package com.vivo.game.account;

public interface Notifier<T extends Notifier.Listener> {
    void addListener(T listener);

    public interface Listener {
        void onChanged();
    }
}
