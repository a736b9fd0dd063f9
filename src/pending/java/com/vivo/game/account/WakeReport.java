/*
 * A WakeListener created with code 12 that, when enabled, calls WakeHelper.wakePackage for the
 * caller's own package.
 */
package com.vivo.game.account;

import android.content.Context;

public class WakeReport extends WakeListener {

    public WakeReport() {
        super(12);
    }

    @Override
    public void onWakeChanged(Context context, boolean enabled) {
        // A change to disabled does nothing.
        if (enabled) {
            WakeHelper.wakePackage(context, context.getPackageName());
        }
    }
}
