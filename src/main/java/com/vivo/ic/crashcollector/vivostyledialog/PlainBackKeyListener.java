/*
 * Back-key handler for plain dialogs; it returns true only for the back key, which consumes it so
 * back cannot cancel the dialog.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class PlainBackKeyListener implements DialogInterface.OnKeyListener {

    public final PlainDialogFactory factory;

    public PlainBackKeyListener(PlainDialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
