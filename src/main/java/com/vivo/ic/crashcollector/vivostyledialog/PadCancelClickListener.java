/*
 * Cancel handler for pad dialogs that dismisses its stored dialog and then reports onCancel when a
 * callback was supplied; it needs the dialog, which is why the factory creates the dialog first.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Dialog;
import android.view.View;

public final class PadCancelClickListener implements View.OnClickListener {

    public final PadDialogFactory factory;
    public final Dialog dialog;
    public final DialogCallback listener;

    public PadCancelClickListener(PadDialogFactory factory, Dialog dialog, DialogCallback listener) {
        this.factory = factory;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

}
