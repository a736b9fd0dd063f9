/*
 * Computes an animated float as a linear blend of the keyframe's start and end plus a fixed static
 * value.
 */
package com.vivo.game.account;

/**
 * Interpolates linearly between a frame's start and end values and adds the static value.
 */
public class LerpFloatValue extends KeyframeValueCallback<Float> {

  public LerpFloatValue() {}

  public LerpFloatValue(@NonNull Float value) {
    super(value);
  }

  /**
   * The no-argument constructor leaves value null, so a value must be supplied before getValue
   * runs or this throws.
   */
  public Float getFallbackValue(FrameInfo<Float> frameInfo) {
    if (value == null) {
      throw new IllegalArgumentException(
          "You must provide a static value in the constructor , call setValue, or override getValue.");
    }
    return value;
  }

  @Override
  public Float getValue(FrameInfo<Float> frameInfo) {
    float start = frameInfo.getStartValue();
    float end = frameInfo.getEndValue();
    // With start 0, end 10, progress 0.5 and static value 2, the result is 5 + 2 = 7.
    return InterpolationUtils.lerp(start, end, frameInfo.getLinearKeyframeProgress())
        + getFallbackValue(frameInfo);
  }
}
