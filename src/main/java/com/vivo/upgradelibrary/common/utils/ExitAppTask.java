/*
 * Wraps the app-exit step as a Runnable: the force flag and callback captured at construction are
 * passed unchanged to ExtendUtils.exitApp when it runs.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

public final class ExitAppTask implements Runnable {

    public final boolean forceExit;
    public final OnExitApplicationCallback callback;

    public ExitAppTask(boolean forceExit, OnExitApplicationCallback onExitApplicationCallback) {
        this.forceExit = forceExit;
        this.callback = onExitApplicationCallback;
    }

    @Override
    public final void run() {
        ExtendUtils.exitApp(this.forceExit, this.callback);
    }
}
