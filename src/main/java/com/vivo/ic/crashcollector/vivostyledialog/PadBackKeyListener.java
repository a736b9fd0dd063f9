/*
 * Back-key handler for pad dialogs: returning true for back consumes it, so the dialog stays up,
 * while any other key returns false.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class PadBackKeyListener implements DialogInterface.OnKeyListener {

    public final PadDialogFactory factory;

    public PadBackKeyListener(PadDialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
