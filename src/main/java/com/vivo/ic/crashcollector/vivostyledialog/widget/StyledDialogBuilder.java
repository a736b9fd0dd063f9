/*
 * Wraps AlertDialog.Builder with the dialog style of the current ROM theme. Callers chain the
 * setters, then call create() to build and keep the AlertDialog. After that they call
 * attachKeyListener to block the back key and read the dialog with getDialog.
 */
package com.vivo.ic.crashcollector.vivostyledialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.vivo.ic.crashcollector.vivostyledialog.util.theme.ThemeUtil;

public final class StyledDialogBuilder {

    public AlertDialog dialog;
    public int keyCode = -1;

    public AlertDialog.Builder builder;

    public StyledDialogBuilder(Context context) {
        int style = ThemeUtil.getThemeResources(context).getStyleId();
        // A style id of 0, when the theme name is absent, makes the builder fall back to the
        // context's default alert dialog theme.
        builder =  new AlertDialog.Builder(context, style);
    }

    public final StyledDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public final StyledDialogBuilder setNeutralButton(int style, DialogInterface.OnClickListener onClickListener) {
        builder.setNeutralButton(style, onClickListener);
        return this;
    }

    public final void attachKeyListener() {
        // Before create() the dialog is null and nothing is attached.
        if (dialog != null) {
            BackKeyListener backKeyListener = new BackKeyListener(this);
            dialog.setOnKeyListener(backKeyListener);
        }
    }

    public final StyledDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public final StyledDialogBuilder create() {
        // Setters called after this change only the builder, not the dialog already kept.
        dialog = this.builder.create();
        return this;
    }


    public final StyledDialogBuilder setPositiveButton(int style, DialogInterface.OnClickListener onClickListener) {
        builder.setPositiveButton(style, onClickListener);
        return this;
    }

    public final StyledDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    /**
     * Null until create() has run.
     */
    public final AlertDialog getDialog() {
        return dialog;
    }
}
