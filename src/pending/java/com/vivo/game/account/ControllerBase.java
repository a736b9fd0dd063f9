/*
 * Base for controllers holding an enabled flag, which this class only stores, and a list of
 * Cancelable listeners that cancelAll cancels one by one; subclasses supply start.
 */
package com.vivo.game.account;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller基类
 */
public abstract class ControllerBase {
    public boolean enabled;
    public CopyOnWriteArrayList<Cancelable> listeners = new CopyOnWriteArrayList<>();

    public ControllerBase(boolean enabled) {
        this.enabled = enabled;
    }

    @MainThread
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @MainThread
    public final boolean isEnabled() {
        return this.enabled;
    }

    @MainThread
    public abstract void start();

    /**
     * 取消所有操作
     */
    @MainThread
    public final void cancelAll() {
        // The copy-on-write list iterates a snapshot, so a listener that removes itself or adds
        // another during cancel does not disturb this pass.
        for (Cancelable listener : this.listeners) {
            listener.cancel();
        }
    }

    public void addListener(@NonNull Cancelable listener) {
        this.listeners.add(listener);
    }

    public void removeListener(@NonNull Cancelable listener) {
        this.listeners.remove(listener);
    }
}
