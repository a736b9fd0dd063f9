/*
 * Implements the event-report bridge with a report method that discards each event map it
 * receives, keeping the given manager in a field.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.bridge.EventReporter;

import java.util.Map;

public final class NoopMapReceiver implements EventReporter {
    public final ModuleBridgeManager host;

    public NoopMapReceiver(ModuleBridgeManager manager) {
        host = manager;
    }

    @Override
    public final void report(Context context, Map<String, String> eventInfo) {
    }
}
