package com.vivo.game.account;

import android.graphics.Rect;

import androidx.annotation.RestrictTo;

/**
 * Interface allowing a View to report the system window insets it fits.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface FitWindowsView {
    /**
     * Set a new OnFitSystemWindowsListener to be notified with the system window insets.
     */
    void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener);

    /**
     * Callback that receives the system windows inset rect.
     */
    interface OnFitSystemWindowsListener {
        void onFitSystemWindows(Rect insets);
    }
}
