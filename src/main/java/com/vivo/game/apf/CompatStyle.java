/*
 * Serves the look of the compat dialog parts and widgets as one shared object made on first
 * request; some getters return resource ids for the widget to resolve, others resolve sizes and
 * colours at once.
 */
package com.vivo.game.apf;

import android.content.Context;
import android.content.res.Resources;

import com.vivo.casualgamecenter.R;

/**
 * The look of the frameworksupportLib dialog parts and compat widgets, read from the app's
 * resources. A drawable or interpolator id of 0 keeps the platform's own.
 */
public class CompatStyle {
    private static CompatStyle instance;

    private final Resources resources;

    /**
     * Keeps the application context's resources, not the caller's, so the shared instance does not
     * hold on to an activity.
     */
    private CompatStyle(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    /**
     * Synchronized so two first callers cannot build two instances; only the first call's context
     * is used.
     */
    public static synchronized CompatStyle getInstance(Context context) {
        if (instance == null) {
            instance = new CompatStyle(context);
        }
        return instance;
    }

    public int getCheckBoxButtonDrawableId() {
        return 0;
    }

    public int getCheckBoxTextColorId() {
        return R.color.compat_message_text;
    }

    public int getCheckBoxMargin() {
        return resources.getDimensionPixelSize(R.dimen.compat_check_box_margin);
    }

    public int getProgressBarDrawableId() {
        return 0;
    }

    public int getProgressBarInterpolatorId() {
        return 0;
    }

    /**
     * Keeps the fractional pixel value, unlike the rounded pixel sizes of the other getters.
     */
    public float getMessageTextSize() {
        return resources.getDimension(R.dimen.compat_message_text_size);
    }

    public int getMessageTextColor() {
        return resources.getColor(R.color.compat_message_text);
    }

    public int getTipTextColor() {
        return resources.getColor(R.color.compat_tip_text);
    }

    public int getMessagePaddingTop() {
        return resources.getDimensionPixelSize(R.dimen.compat_message_padding_top);
    }

    /**
     * Start and end read the same dimension, so the dialog's horizontal padding stays symmetric.
     */
    public int getDialogPaddingStart() {
        return resources.getDimensionPixelSize(R.dimen.compat_dialog_padding_horizontal);
    }

    public int getDialogPaddingEnd() {
        return resources.getDimensionPixelSize(R.dimen.compat_dialog_padding_horizontal);
    }

    public int getDialogPaddingBottom() {
        return resources.getDimensionPixelSize(R.dimen.compat_dialog_padding_bottom);
    }
}
