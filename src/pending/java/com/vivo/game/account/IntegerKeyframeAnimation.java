/*
 * Integer keyframe animation whose createValue hands its keyframes list to a new
 * IntegerValueAnimation.
 */
package com.vivo.game.account;

import java.util.List;

public class IntegerKeyframeAnimation
      extends BaseIntegerAnimation<Integer, Integer> {

    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
      super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createValue() {
      return new IntegerValueAnimation(keyframes);
    }

}
