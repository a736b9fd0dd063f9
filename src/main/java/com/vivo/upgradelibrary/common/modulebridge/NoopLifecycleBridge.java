/*
 * Implements AppLifecycleBridge with every method inert. Setters discard their argument, and the
 * activity lifecycle callbacks and silent-timing calls do nothing. isStarted reports false and
 * isInForeground reports true, so the answers stay fixed however many events arrive.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;

/**
 * Fallback lifecycle bridge before initialize: nothing is tracked and the app counts as in the
 * foreground.
 */
public final class NoopLifecycleBridge implements AppLifecycleBridge {
    /**
     * The manager this bridge was created with, kept as it was given.
     */
    public final ModuleBridgeManager manager;

    public NoopLifecycleBridge(ModuleBridgeManager manager) {
        this.manager = manager;
    }

    /**
     * The callback is dropped, so this bridge never invokes it.
     */
    @Override
    public void setStartCallback(StartCallback cb) {
    }

    @Override
    public void setStateListener(StateListener l) {
    }

    /**
     * Silent-timing registration and unregistration both do nothing, so they can be called in any
     * order or repeatedly.
     */
    @Override
    public void registerSilentTiming() {
    }

    @Override
    public void unregisterSilentTiming() {
    }

    /**
     * Always false, because no callback here records a start.
     */
    @Override
    public boolean isStarted() {
        return false;
    }

    /**
     * Always true, because nothing here tracks activities or a background state.
     */
    @Override
    public boolean isInForeground() {
        return true;
    }

    /**
     * The state object is not kept, so isInForeground never consults it.
     */
    @Override
    public void setBackGroundState(AppBackGroundState state) {
    }

    /**
     * Lifecycle events reaching this bridge change no state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
