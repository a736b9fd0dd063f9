/*
 * Parses trace commands like the delayed variant but sends the event through the tracker's
 * immediate path on execute.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;

public class TraceImmediateCommand extends TraceDelayCommand {
    public TraceImmediateCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
    }

    @Override
    public void execute() {
        VivoTracker.onImmediateEvent(this.mTraceEvent);
    }
}
