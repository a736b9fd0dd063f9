package com.vivo.game.apf;

import android.content.res.Resources;

/**
 * The screen's density as a whole level: 1 for mdpi, 2 for xhdpi, 3 for xxhdpi, 4 for xxxhdpi.
 */
public class ScreenDensityLevel {
    public static int getLevel() {
        // The system's density, rounded to a whole level: 1.5 gives 2, 2.625 gives 3.
        return Math.round(Resources.getSystem().getDisplayMetrics().density);
    }
}
