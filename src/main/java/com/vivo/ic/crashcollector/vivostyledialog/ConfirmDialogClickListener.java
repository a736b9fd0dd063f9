/*
 * Positive-button handler for WidgetDialogFactory dialogs that only forwards to onConfirm; it does
 * not dismiss the dialog itself, and with a null callback a click has no effect.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.content.DialogInterface;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final WidgetDialogFactory factory;
    public final DialogCallback listener;

    public ConfirmDialogClickListener(WidgetDialogFactory factory, DialogCallback listener) {
        this.factory = factory;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

}
