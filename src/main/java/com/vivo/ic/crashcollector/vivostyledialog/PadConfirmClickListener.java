/*
 * Confirm handler for pad dialogs: it calls onConfirm when a callback exists and leaves dismissing
 * the dialog to that callback.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.view.View;

public final class PadConfirmClickListener implements View.OnClickListener {

    public final PadDialogFactory factory;
    public final DialogCallback listener;

    public PadConfirmClickListener(PadDialogFactory factory, DialogCallback listener) {
        this.factory = factory;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

}
