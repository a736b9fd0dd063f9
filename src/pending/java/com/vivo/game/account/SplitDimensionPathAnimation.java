/*
 * Animates a point by driving two separate float animations, one for each axis, with the same
 * progress and joining their values.
 */
package com.vivo.game.account;

import android.graphics.PointF;

import java.util.Collections;

public class SplitDimensionPathAnimation extends BaseKeyframeAnimation<PointF, PointF> {
  public final PointF point = new PointF();
  public final BaseKeyframeAnimation<Float, Float> xAnimation;
  public final BaseKeyframeAnimation<Float, Float> yAnimation;

  public SplitDimensionPathAnimation(BaseKeyframeAnimation<Float, Float> xAnimation, BaseKeyframeAnimation<Float, Float> yAnimation) {
    // The keyframe list is empty because the values come from the axis animations; the setProgress
    // call fills point with their starting values.
    super(Collections.<Keyframe<PointF>>emptyList());
    this.xAnimation = xAnimation;
    this.yAnimation = yAnimation;
    setProgress(getProgress());
  }

  @Override public void setProgress(float progress) {
    xAnimation.setProgress(progress);
    yAnimation.setProgress(progress);
    point.set(xAnimation.getValue(), yAnimation.getValue());
    // Listeners are notified on every call, even when neither axis value changed.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  /**
   * Returns the same mutable PointF each time, and the next setProgress overwrites it, so a caller
   * that keeps it sees later values.
   */
  @Override public PointF getValue() {
    return getValueInternal(null, 0f);
  }

  @Override public PointF getValueInternal(Keyframe<PointF> keyframe, float keyframeProgress) {
    return point;
  }
}
