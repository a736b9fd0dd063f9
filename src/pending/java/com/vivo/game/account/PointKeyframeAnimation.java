/*
 * Produces a point for a keyframe by interpolating x and y between the frame's start and end
 * values at its interpolated progress, then offsetting the result by getValue.
 */
package com.vivo.game.account;

import android.graphics.PointF;

public class PointKeyframeAnimation extends KeyframeValueCallback<PointF> {

    public final PointF point;

    @Override // com.vivo.game.account.KeyframeValueCallback
    public final PointF evaluate(FrameInfo<PointF> frameInfo) {
        // The same PointF is returned on every call, so a caller that keeps a result must copy it.
        // Example: a lerped (5, 10) plus a value of (1, 1) gives (6, 11).
        this.point.set(InterpolationUtils.lerp(frameInfo.getStartValue().x, frameInfo.getEndValue().x, frameInfo.getInterpolatedProgress()), InterpolationUtils.lerp(frameInfo.getStartValue().y, frameInfo.getEndValue().y, frameInfo.getInterpolatedProgress()));
        PointF value = getValue(frameInfo);
        this.point.offset(value.x, value.y);
        return this.point;
    }

    public PointF getValue(FrameInfo<PointF> frameInfo) {
        PointF pointF = (PointF) this.value;
        if (pointF != null) {
            return pointF;
        }
        throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
    }

    public PointKeyframeAnimation() {
        this.point = new PointF();
    }

    public PointKeyframeAnimation(@NonNull PointF pointF) {
        super(pointF);
        this.point = new PointF();
    }
}
