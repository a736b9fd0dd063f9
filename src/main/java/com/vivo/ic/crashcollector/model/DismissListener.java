/*
 * Finishes the recovery activity when its main dialog closes, unless a button set clearRequested
 * before hiding the dialog.
 */
package com.vivo.ic.crashcollector.model;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final CrashRecoverActivity activity;

    public DismissListener(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!CrashRecoverActivity.isClearRequested(activity)) {
            CrashRecoverActivity.finishRecover(activity);
        }

        // Reset after every dismissal, so each setting of the flag covers only one close.
        CrashRecoverActivity.resetClearRequested(activity);
    }
}
