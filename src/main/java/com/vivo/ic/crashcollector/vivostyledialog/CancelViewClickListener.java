/*
 * Click handler that keeps the dialog it closes: it dismisses that dialog first and then calls
 * onCancel if a callback was given, so with a null callback a click only closes the dialog.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Dialog;
import android.view.View;

public final class CancelViewClickListener implements View.OnClickListener {

    public final SimpleDialogStyle factory;
    public final Dialog dialog;
    public final DialogCallback listener;

    public CancelViewClickListener(SimpleDialogStyle factory, Dialog dialog, DialogCallback listener) {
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
