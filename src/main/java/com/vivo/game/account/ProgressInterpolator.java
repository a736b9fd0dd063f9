/*
 * Abstract Interpolator that also reports its current progress alongside the input-to-output
 * mapping.
 */
package com.vivo.game.account;

import android.view.animation.Interpolator;

public abstract class ProgressInterpolator implements Interpolator {

    /**
     * Returns the current progress.
     */
    public abstract float getProgress();

    @Override
    public abstract float getInterpolation(float input);
}
