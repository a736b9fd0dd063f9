/*
 * Holds PathShapeData keyframes and, on each createAnimation call, wraps them in a new
 * PathKeyframeAnimation yielding Path values.
 */
package com.vivo.game.account;

import android.graphics.Path;

import java.util.List;

public class ShapeKeyframeAnimationPath extends BaseIntegerAnimation<PathShapeData, Path> {

  public ShapeKeyframeAnimationPath(List<Keyframe<PathShapeData>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<PathShapeData, Path> createAnimation() {
    return new PathKeyframeAnimation(keyframes);
  }
}
