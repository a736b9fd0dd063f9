/*
 * Key listener that consumes every back-key event, down and up, so the dialog cannot be dismissed
 * with back; other keys return false and are handled normally.
 */
package com.vivo.ic.crashcollector.vivostyledialog.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截对话框中返回键的按键监听
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final StyledDialogBuilder owner;

    public BackKeyListener(StyledDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
