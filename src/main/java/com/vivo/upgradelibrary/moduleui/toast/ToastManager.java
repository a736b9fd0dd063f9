/*
 * Shows upgrade notices as short toasts, but only while the global toast switch is on.
 * displayNotify turns an event id into a string resource through the module bridge's event
 * handler. It passes any non-empty text on to displayNotifyWithText, which posts a ToastShowTask
 * to the main looper, so callers on any thread get the toast built on the UI thread. A static
 * listener lets the host decide, per message id, whether each toast appears.
 */
package com.vivo.upgradelibrary.moduleui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.NotifyDisplayer;

public final class ToastManager implements NotifyDisplayer {

    public static ToastListener toastListener;

    /**
     * A null argument returns early, so once a listener is registered this method cannot clear it.
     */
    public static void setToastListener(ToastListener toastListener) {
        if (toastListener == null) {
            return;
        }
        ToastManager.toastListener = toastListener;
    }

    public static ToastListener getToastListener() {
        return toastListener;
    }

    public static String getToastText(Context context, int eventId) {
        String text;
        try {
            // A missing resource id, a null event handler or any other exception ends up as "",
            // which displayNotify treats as nothing to show.
            text = context.getString(ModuleBridgeManager.getInstance().getEventHandler().mapValue(eventId));
        } catch (Exception e) {
            text = "";
        }
        return text;

    }

    @Override
    public void displayNotifyWithText(Context context, String message, int msgId) {
        if (!UpgradeModleBuilder.issToastEnabled() || message == null) {
            return;
        }
        // A main-looper Handler is made on each call; the task runs later, after this method has
        // returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ToastShowTask(this, msgId, context, message));
    }

    @Override
    public void displayNotify(Context context, int msgId) {
        if (!UpgradeModleBuilder.issToastEnabled() || context == null) {
            return;
        }
        String text = getToastText(context, msgId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        displayNotifyWithText(context, text, msgId);

    }
}
