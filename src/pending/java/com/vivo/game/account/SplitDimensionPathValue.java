/*
 * Combines separate x and y float animations into one provider of point values; each call to
 * getAnimation builds fresh animations for both axes.
 */
package com.vivo.game.account;

import android.graphics.PointF;

import java.util.List;

/**
 * Path value whose x and y positions are animated separately.
 */
public class SplitDimensionPathValue implements KeyframeProvider<PointF, PointF> {
    public final FloatKeyframeAnimation xDimension;
    public final FloatKeyframeAnimation yDimension;

    public SplitDimensionPathValue(FloatKeyframeAnimation x, FloatKeyframeAnimation y) {
        xDimension = x;
        yDimension = y;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> getAnimation() {
        return new SplitDimensionPathAnimation(xDimension.createAnimation(),
                yDimension.createAnimation());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        // Keyframes exist only for each axis on its own, so the combined value offers none and any
        // call fails.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        // Static only when both axes are static; if either axis is animated, the whole point
        // counts as animated.
        return xDimension.isStatic() && yDimension.isStatic();
    }
}
