/*
 * Implements the notification bridge with display methods that do nothing, keeping the given
 * manager in a field.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.bridge.NotifyDisplayer;

public final class NoopBridgeListener implements NotifyDisplayer {
    public final ModuleBridgeManager host;

    public NoopBridgeListener(ModuleBridgeManager manager) {
        host = manager;
    }

    /**
     * Every context, text and type is ignored, so no notification is shown.
     */
    @Override
    public final void displayNotify(Context context, int type) {
    }


    @Override
    public final void displayNotifyWithText(Context context, String text, int type) {
    }
}
