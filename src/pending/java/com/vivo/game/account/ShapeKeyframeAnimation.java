/*
 * Produces the current FloatPair for a keyframe by interpolating the first and second components
 * between its start and end values.
 */
package com.vivo.game.account;

import java.util.List;

public class ShapeKeyframeAnimation extends BaseKeyframeAnimation2<FloatPair> {
  // Shared between all keyframes to prevent allocation
  public final FloatPair shapeData = new FloatPair();

  public ShapeKeyframeAnimation(List<Keyframe<FloatPair>> keyframes) {
    super(keyframes);
  }

  @Override
  public FloatPair getValue(
      Keyframe<FloatPair> keyframe, float keyframeProgress) {
    // Both ends must be present; a keyframe lacking either throws IllegalStateException before any
    // callback runs.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    FloatPair shapeStartValue = keyframe.startValue;
    FloatPair shapeEndValue = keyframe.endValue;

    // A non-null callback result wins; a null result falls through to the interpolation below.
    if (valueCallback != null) {
      FloatPair value = valueCallback.resolveValue(keyframe.startFrame, keyframe.endFrame,
          shapeStartValue, shapeEndValue, keyframeProgress, getKeyframeProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }

    // The result is written into the one shared shapeData, so the returned object is overwritten
    // by the next call and must be copied if kept.
    shapeData.set(
        InterpolationUtils.lerp(shapeStartValue.getFirst(), shapeEndValue.getFirst(), keyframeProgress),
        InterpolationUtils.lerp(shapeStartValue.getSecond(), shapeEndValue.getSecond(), keyframeProgress));

    return shapeData;
  }
}
