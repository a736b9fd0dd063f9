/*
 * Static helper that reports the default display's pixel size as "width*height", for example
 * "1080*2400".
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.vivo.analytics.core.log.DataLog;

public final class ScreenUtils {

    /**
     * Throws so that the class is used only through its static method.
     */
    public ScreenUtils() {
        throw new UnsupportedOperationException("");
    }

    public static String getScreenSize(Context context) {
        if (context != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        display.getMetrics(metrics);
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        return width + "*" + height;
                    }
                }
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug("ScreenUtils", "screen width and height failed", t);
                }
            }
        }
        // Reached for a null context, a missing window service or display, or any thrown error.
        return "0*0";
    }
}
