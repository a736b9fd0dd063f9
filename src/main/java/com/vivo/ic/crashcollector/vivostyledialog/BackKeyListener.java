/*
 * Consumes the back key by returning true for it, on both key down and key up, so back cannot
 * cancel the dialog; any other key returns false and is handled normally.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final SimpleDialogStyle factory;

    public BackKeyListener(SimpleDialogStyle factory) {
        this.factory = factory;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
