/*
 * Converts dp values to pixels through the display density.
 */
package com.vivo.game.account;

import android.content.Context;

public class DisplayUtils {
    public static int dipToPx(Context context, float dpValue) {
        float scale = getDensity(context);
        // Adding 0.5 before the int cast rounds non-negative results to nearest: 10 at density
        // 2.75 is 27.5, giving 28.
        return (int) (dpValue * scale + 0.5F);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
