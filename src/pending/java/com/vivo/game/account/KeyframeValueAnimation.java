/*
 * Holds ArrayValue keyframes and, when createAnimation is called, builds an ArrayKeyframeAnimation
 * over that same keyframe list.
 */
package com.vivo.game.account;

import java.util.List;

public class KeyframeValueAnimation extends BaseIntegerAnimation<ArrayValue, ArrayValue> {

    public KeyframeValueAnimation(List<Keyframe<ArrayValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ArrayValue, ArrayValue> createAnimation() {
        return new ArrayKeyframeAnimation(keyframes);
    }

}
