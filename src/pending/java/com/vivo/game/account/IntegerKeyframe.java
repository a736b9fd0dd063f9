/*
 * Integer form of InterpolatedValue that works out in-between values with InterpolationUtils.lerp
 * on the unboxed start and end.
 */
package com.vivo.game.account;

import android.view.animation.Interpolator;

public class IntegerKeyframe extends InterpolatedValue<Integer> {
    public IntegerKeyframe(Integer startValue, Integer endValue) {
        super(startValue, endValue);
    }

    public IntegerKeyframe(Integer startValue, Integer endValue, Interpolator interpolator) {
        super(startValue, endValue, interpolator);
    }

    @Override // com.vivo.game.account.InterpolatedValue
    public Integer interpolate(Integer startValue, Integer endValue, float progress) {
        // Both bounds are unboxed, so a null start or end throws NullPointerException.
        return Integer.valueOf(InterpolationUtils.lerp(startValue.intValue(), endValue.intValue(), progress));
    }
}
