/*
 * Gives a corner size as a fraction of the bounds' height, so the corner scales with the shape;
 * two instances with the same fraction are equal.
 */
package com.vivo.game.account;

import com.google.android.material.shape.CornerSize;
import androidx.annotation.FloatRange;

import android.graphics.RectF;

import java.util.Arrays;

public final class RelativeCornerSize implements CornerSize {

    public final float fraction;

    public RelativeCornerSize(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        this.fraction = fraction;
    }

    @FloatRange(from = 0.0, to = 1.0)
    public float getFraction() {
        return fraction;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof RelativeCornerSize)) {
            return false;
        }
        RelativeCornerSize that = (RelativeCornerSize) object;
        return fraction == that.fraction;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {fraction});
    }

    @Override
    public float getCornerSize(@NonNull RectF bounds) {
        // With fraction 0.5 and bounds 40 high the corner size is 20; the width plays no part.
        return fraction * bounds.height();
    }
}
