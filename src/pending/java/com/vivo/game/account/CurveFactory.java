/*
 * Creates a CurveSegment from two coordinates and a scale.
 */
package com.vivo.game.account;

import android.os.Build;

@RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
public interface CurveFactory {
    CurveSegment createCurve(float x0, float y0, float scale);
}
