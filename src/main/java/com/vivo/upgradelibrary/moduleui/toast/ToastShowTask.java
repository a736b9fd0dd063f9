/*
 * Runs on the main thread to show one short toast. It first asks ToastManager's static listener
 * whether the toast with this id may appear; with no listener registered, the toast is always
 * shown.
 */
package com.vivo.upgradelibrary.moduleui.toast;

import android.content.Context;
import android.widget.Toast;

import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.log.Log2;

public final class ToastShowTask implements Runnable {
    public final ToastManager manager;
    /**
     * Holds the message id that ToastManager passed in; it is what the listener is given to decide
     * on.
     */
    public final int toastType;
    public final Context context;
    public final String message;

    public ToastShowTask(ToastManager manager, int toastType, Context context,
        String message) {
        this.manager = manager;
        this.toastType = toastType;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        ToastListener listener = ToastManager.getToastListener();
        if (listener != null) {
            Log2.debug("ToastManager", "ToastListener not null ,onShowToast call back");
            // A false answer stops the toast, and true lets it through.
            boolean isShowToast = listener.onShowToast(toastType);
            if (!isShowToast) {
                return;
            }
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
