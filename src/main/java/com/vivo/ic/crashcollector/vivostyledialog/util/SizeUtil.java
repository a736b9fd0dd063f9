package com.vivo.ic.crashcollector.vivostyledialog.util;

import android.content.Context;

public final class SizeUtil {
    /** The loading spinner's side: 24dp in pixels. */
    public static int getProgressBarSize(Context context) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating: density 1.33 gives 31.92,
        // so 32.
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
