/*
 * Wraps an AlertDialog built with the theme chosen by VivoThemeUtil. The constructor creates the
 * builder, and the title, message, view and button setters configure it, so they must come before
 * buildDialog. buildDialog creates the dialog that the later setters, show, dismiss and getButton
 * act on; before it, those calls do nothing and getDialog and getButton return null. Buttons added
 * with only text or a resource id go through ButtonClickListener, which records the pressed button
 * and calls the listener stored by the matching set...ButtonClick method. Overloads that take a
 * listener hand it straight to the builder and record nothing.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.vivostyledialog.theme.impl.VivoThemeUtil;

public class CompatDialog {
    /**
     * These values are stored in mClickBtnType; they are not the DialogInterface button constants.
     */
    public static final int OK_BTN = 1;
    public static final int CANCEL_BTN = 2;
    public static final int MIDDLE_BTN = 3;
    public Context mContext;
    public AlertDialog mDialog = null;
    public AlertDialog.Builder mBuilder = null;
    public DialogInterface.OnClickListener mPositiveClickListener;
    public DialogInterface.OnClickListener mNegativeClickListener;
    public DialogInterface.OnClickListener mMiddleClickListener;

    /**
     * Stays -1 until a button wired through ButtonClickListener is clicked, and is never reset, so
     * it keeps the last such button.
     */
    public int mClickBtnType = -1;

    public CompatDialog(Context ctx) {
        this.mContext = ctx;
        // The provider is created once per process, so the theme depends on the first context ever
        // given to VivoThemeUtil.
        int themeId = VivoThemeUtil.getThemeUtil(ctx).getThemeStyle();
        this.mBuilder = new AlertDialog.Builder(ctx, themeId);
    }

    /**
     * Also returns true for a null or non-Activity context, so show only displays a dialog for an
     * Activity that is not finishing.
     */
    private boolean isActivityFinish() {
        if (this.mContext == null) {
            return true;
        }
        if (this.mContext instanceof Activity) {
            Activity context = (Activity) this.mContext;
            return context.isFinishing();
        }
        return true;
    }

    public CompatDialog buildDialog() {

        this.mDialog = this.mBuilder.create();

        return this;
    }

    public CompatDialog setTitle(int resId) {
        this.mBuilder.setTitle(resId);
        return this;
    }

    public CompatDialog setMessage(String message) {
        this.mBuilder.setMessage(message);
        return this;
    }

    public CompatDialog setView(View view) {
        this.mBuilder.setView(view);
        return this;
    }

    public CompatDialog setPositiveButton(String text) {
        this.mBuilder.setPositiveButton(text, new ButtonClickListener(OK_BTN));
        return this;
    }

    public CompatDialog setNegativeButton(String text) {
        this.mBuilder.setNegativeButton(text, new ButtonClickListener(CANCEL_BTN));
        return this;
    }

    /**
     * Stores the callback that ButtonClickListener calls for OK_BTN; it is read at click time, so
     * it may be set before or after the button.
     */
    public CompatDialog setPositiveButtonClick(DialogInterface.OnClickListener listener) {
        mPositiveClickListener = listener;
        return this;
    }

    public CompatDialog setNegativeButtonClick(DialogInterface.OnClickListener listener) {
        mNegativeClickListener = listener;
        return this;
    }

    public CompatDialog setMiddleButtonClick(DialogInterface.OnClickListener listener) {
        mMiddleClickListener = listener;
        return this;
    }

    public AlertDialog getDialog() {
        return this.mDialog;
    }

    public final class ButtonClickListener implements DialogInterface.OnClickListener {
        public int buttonType;

        public ButtonClickListener(int buttonType) {
            this.buttonType = buttonType;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Set before dismissing, so a dismiss listener that reads getClickBtnType sees the
            // button just pressed.
            mClickBtnType = buttonType;
            if (null != mDialog && mDialog.isShowing()) {
                // The dialog is dismissed before the stored callback runs, so the callback finds
                // it already closed.
                mDialog.dismiss();
            }
            switch (buttonType) {
                case OK_BTN:
                    if (null != mPositiveClickListener) {
                        mPositiveClickListener.onClick(dialog, which);
                    }
                    break;
                case CANCEL_BTN:
                    if (null != mNegativeClickListener) {
                        mNegativeClickListener.onClick(dialog, which);
                    }
                    break;
                case MIDDLE_BTN:
                    if (null != mMiddleClickListener) {
                        mMiddleClickListener.onClick(dialog, which);
                    }
                default:
                    break;
            }
        }
    }

    public int getClickBtnType() {
        return mClickBtnType;
    }

    public void setCancelable(boolean flag) {
        if (null != this.mDialog) {
            this.mDialog.setCancelable(flag);
        }
    }

    /**
     * The dialog holds only one key listener, so this call and setOnKeyListener replace each other
     * and the later call wins.
     */
    public void setCanceledWhenKeyBack(boolean flag) {
        if (null != this.mDialog) {
            this.mDialog.setOnKeyListener(new BackKeyListener(this));
        }
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        if (null != this.mDialog) {
            this.mDialog.setCanceledOnTouchOutside(flag);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (null != this.mDialog) {
            this.mDialog.setOnDismissListener(listener);
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        if (null != this.mDialog) {
            this.mDialog.setOnKeyListener(onKeyListener);
        }
    }

    public boolean isShowing() {
        return null != this.mDialog && this.mDialog.isShowing();
    }

    public void show() {
        // Skipped when the dialog is not built, is already showing or the activity is finishing;
        // exceptions from show are caught, so a failed show leaves the dialog hidden without
        // reaching the caller.
        if (null != this.mDialog && !this.mDialog.isShowing() && !isActivityFinish()) {
            try {
                this.mDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only dismisses a showing dialog; an exception from dismiss is logged and not rethrown.
     */
    public void dismiss() {
        if (null != this.mDialog && this.mDialog.isShowing()) {
            try {
                this.mDialog.dismiss();
            } catch (Exception e) {
                Log2.debug("CompatDialog", "Exception:" + e);
            }
        }
    }

    public CompatDialog setMiddleButton(String text, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNeutralButton(text, listener);
        return this;
    }


    public CompatDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public CompatDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public CompatDialog setMiddleButton(int resId, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNeutralButton(resId, listener);
        return this;
    }

    public CompatDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNegativeButton(resId, listener);
        return this;
    }

    public CompatDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        this.mBuilder.setPositiveButton(resId, listener);
        return this;
    }

    /**
     * Adds a neutral button routed through ButtonClickListener as MIDDLE_BTN, which calls the
     * callback from setMiddleButtonClick.
     */
    public CompatDialog setMiddleButton(int resId) {
        this.mBuilder.setNeutralButton(resId, new ButtonClickListener(MIDDLE_BTN));
        return this;
    }

    public CompatDialog setMiddleButton(String text) {
        this.mBuilder.setNeutralButton(text, new ButtonClickListener(MIDDLE_BTN));
        return this;
    }

    public CompatDialog setNegativeButton(int resId) {
        this.mBuilder.setNegativeButton(resId, new ButtonClickListener(CANCEL_BTN));
        return this;
    }

    public CompatDialog setPositiveButton(int resId) {
        this.mBuilder.setPositiveButton(resId, new ButtonClickListener(OK_BTN));
        return this;
    }

    public CompatDialog setTitle(String title) {
        this.mBuilder.setTitle(title);
        return this;
    }

    /**
     * The argument goes straight to AlertDialog.getButton, which expects
     * DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL rather than OK_BTN or
     * CANCEL_BTN.
     */
    public Button getButton(int oK) {
        return this.mDialog != null ? this.mDialog.getButton(oK) : null;
    }
}
