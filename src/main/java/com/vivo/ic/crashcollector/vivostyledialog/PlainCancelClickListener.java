/*
 * Cancel handler for plain dialogs: it closes the dialog it was given and then calls onCancel if a
 * callback is present, so the callback always sees a dismissed dialog.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Dialog;
import android.view.View;

public final class PlainCancelClickListener implements View.OnClickListener {

    public final PlainDialogFactory factory;
    public final Dialog dialog;
    public final DialogCallback listener;

    public PlainCancelClickListener(PlainDialogFactory factory, Dialog dialog, DialogCallback listener) {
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
