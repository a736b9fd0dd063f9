package com.vivo.game.apf;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp sizes to pixels with the context's display metrics.
 */
public class DisplayUtil {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative sizes to the nearest pixel: 3dp at
        // density 1.5 is 4.5, giving 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5F);
    }

    public static float spToPx(Context context, float sp) {
        // Not rounded; callers get the float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
