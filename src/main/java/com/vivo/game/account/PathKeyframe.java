/*
 * A point keyframe that copies another keyframe's values, interpolator and frame range, and builds
 * a Path between its start and end points. The Path uses the source keyframe's startPoint and
 * endPoint. The path is built once, in the constructor; createPath can be called again to rebuild
 * it.
 */
package com.vivo.game.account;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.utils.Utils;

public class PathKeyframe extends Keyframe<PointF> {
  public final Keyframe<PointF> keyframe;
  @Nullable public Path path;

  public PathKeyframe(LottieComposition composition, Keyframe<PointF> keyframe) {
    super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator,
        keyframe.startFrame, keyframe.endFrame);
    this.keyframe = keyframe;
    createPath();
  }

  public void createPath() {
    // When both ends are the same point, no path is built.
    boolean equal = endValue != null && startValue != null && startValue.equals(endValue.x, endValue.y);
    if (endValue != null && !equal) {
      path = Utils.createPath(startValue, endValue, keyframe.startPoint, keyframe.endPoint);
    }
  }

  /**
   * Returns null when endValue was null or both ends matched.
   */
  @Nullable public Path getPath() {
    return path;
  }
}
