/*
 * Holds point keyframes and, on each createAnimation call, returns a new PointKeyframeAnimation3
 * over the same keyframes list.
 */
package com.vivo.game.account;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation2 extends BaseIntegerAnimation<PointF, PointF> {

    public PointKeyframeAnimation2(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation3(keyframes);
    }
}
