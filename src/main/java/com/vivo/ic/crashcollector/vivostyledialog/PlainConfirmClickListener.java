/*
 * Confirm handler for plain dialogs; it forwards to onConfirm only when a callback is set and does
 * not dismiss, so the dialog stays visible unless the callback closes it.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.view.View;

public final class PlainConfirmClickListener implements View.OnClickListener {

    public final PlainDialogFactory factory;
    public final DialogCallback listener;

    public PlainConfirmClickListener(PlainDialogFactory factory, DialogCallback listener) {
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
