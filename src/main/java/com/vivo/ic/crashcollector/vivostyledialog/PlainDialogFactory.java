/*
 * Builds dialogs with a fixed theme, the caller's view as content and no window sizing; the action
 * variant wires the view's clear and cancel buttons and a back-key handler.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.vivo.ic.crashsdk.R;

public final class PlainDialogFactory implements DialogFactory {

    @Override
    public Dialog createDialog(Activity context, View view) {
        Dialog dialog = new Dialog(context, R.style.vivo_crash_dialog);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public Dialog createDialogWithActions(Activity context, View view, DialogCallback listener) {
        // The dialog is created before the listeners because the cancel handler keeps it in order
        // to dismiss it.
        Dialog dialog = new Dialog(context, R.style.vivo_crash_dialog);
        TextView clearBtn = (TextView) view.findViewById(R.id.clear);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
        clearBtn.setOnClickListener(new PlainConfirmClickListener(this, listener));
        cancelBtn.setOnClickListener(new PlainCancelClickListener(this, dialog, listener));
        dialog.setOnKeyListener(new PlainBackKeyListener(this));
        dialog.setContentView(view);
        return dialog;
    }

}
