/*
 * Holds float keyframes, or an initial value of zero passed to the base class, and turns them into
 * a FloatAnimation on demand.
 */
package com.vivo.game.account;

import java.util.List;

public class AnimatableFloat extends BaseIntegerAnimation<Float, Float> {
    public AnimatableFloat() {
        super(Float.valueOf(0.0f));
    }

    public AnimatableFloat(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new FloatAnimation(keyframes);
    }
}
