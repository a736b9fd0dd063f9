package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final CompatDialog dialog;

    public BackKeyListener(CompatDialog dialog) {
        this.dialog = dialog;
    }

    // consumes the back key so it does not cancel the dialog
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
