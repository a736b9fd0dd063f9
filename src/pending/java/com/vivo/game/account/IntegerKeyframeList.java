/*
 * Holds a list of integer keyframes and creates an IntegerKeyframeAnimation over them; the
 * no-argument constructor passes 100 to the base class.
 */
package com.vivo.game.account;

import java.util.List;

public class IntegerKeyframeList extends BaseIntegerAnimation<Integer, Integer> {
  public IntegerKeyframeList(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  public IntegerKeyframeList() {
    super(100);
  }

  @Override public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
    return new IntegerKeyframeAnimation(keyframes);
  }
}
