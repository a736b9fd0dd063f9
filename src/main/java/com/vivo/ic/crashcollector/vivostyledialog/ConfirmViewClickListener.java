/*
 * Click handler that calls onConfirm only when a callback exists; unlike the cancel handler it
 * leaves the dialog open, so closing it is up to the callback.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.view.View;

public final class ConfirmViewClickListener implements View.OnClickListener {

    public final SimpleDialogStyle factory;
    public final DialogCallback listener;

    public ConfirmViewClickListener(SimpleDialogStyle factory, DialogCallback listener) {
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
