/*
 * Both builders wrap the given view in a Dialog of the collector's dialog style and return null
 * for a null view. Only the action variant wires the clear and cancel views to the callback and
 * installs the key listener.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.vivo.ic.crashsdk.R;

/** The dialogs of the vendor's newer system (VOS): the layout's own buttons, Back swallowed. */
public final class SimpleDialogStyle implements DialogFactory {
    @Override
    public Dialog createDialog(Activity context, View view) {
        if (view == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.vivo_crash_dialog);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public Dialog createDialogWithActions(Activity context, View view, DialogCallback listener) {
        if (view == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.vivo_crash_dialog);
        // The view must hold TextViews with the ids clear and cancel, or setOnClickListener throws
        // a NullPointerException.
        TextView clearBtn = (TextView) view.findViewById(R.id.clear);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
        clearBtn.setOnClickListener(new ConfirmViewClickListener(this, listener));
        cancelBtn.setOnClickListener(new CancelViewClickListener(this, dialog, listener));
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.setContentView(view);
        return dialog;
    }
}
