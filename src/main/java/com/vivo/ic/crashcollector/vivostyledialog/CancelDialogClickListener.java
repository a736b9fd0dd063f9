/*
 * Cancel-button handler for WidgetDialogFactory dialogs: it dismisses the dialog before calling
 * onCancel, so the callback runs with the dialog already closed, and a null callback only
 * dismisses.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    public final WidgetDialogFactory factory;
    public final DialogCallback listener;

    public CancelDialogClickListener(WidgetDialogFactory factory, DialogCallback listener) {
        this.factory = factory;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

}
