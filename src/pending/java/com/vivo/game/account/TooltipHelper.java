/*
 * Sets a view's tooltip text, using the platform View.setTooltipText on API 26 and later and
 * TooltipHandler on older versions.
 */
package com.vivo.game.account;

import android.os.Build;
import android.view.View;

public class TooltipHelper {
    public TooltipHelper() {
    }

    public static void setTooltip(@NonNull View view, @Nullable CharSequence tooltipText) {
        if (Build.VERSION.SDK_INT >= 26) {
            view.setTooltipText(tooltipText);
        } else {
            TooltipHandler.setTooltipText(view, tooltipText);
        }

    }
}
