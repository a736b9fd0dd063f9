/*
 * Draws a rounded rectangle whose center, size and corner radius are keyframe animations. The
 * constructor registers all three with the layer and listens to them; a value change marks the
 * cached path stale and asks the drawable to redraw, and getPath rebuilds only a stale path.
 * mergeInto collects simultaneous trim paths into trimPaths, and addValueCallback lets callers
 * override any of the three animations.
 */
package com.vivo.game.account;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class RoundedRectContent implements BaseKeyframeAnimation.ValueChangeListener, Animatable3, ContentChangeListener {
  public final String name;
  public final AnimDrawable lottieDrawable;
  public final boolean hidden;
  public final BaseKeyframeAnimation<?, PointF> position;
  public final BaseKeyframeAnimation<?, PointF> size;
  public final BaseKeyframeAnimation<?, Float> cornerRadius;

  public final Path path = new Path();
  public final RectF rect = new RectF();
  public PathMerger trimPaths = new PathMerger();
  public boolean pathValid;

  public RoundedRectContent(final AnimDrawable lottieDrawable, BaseLayer layer, RectangleShape rect) {
    name = rect.getName();
    hidden = rect.isReversed();
    this.lottieDrawable = lottieDrawable;
    position = rect.getPosition().createAnimation();
    size = rect.getSize().createAnimation();
    cornerRadius = rect.getCornerRadius().createAnimation();

    layer.addAnimation(position);
    layer.addAnimation(size);
    layer.addAnimation(cornerRadius);

    position.addUpdateListener(this);
    size.addUpdateListener(this);
    cornerRadius.addUpdateListener(this);
  }

  @Override public void onValueChanged() {
    invalidatePath();
  }

  private void invalidatePath() {
    pathValid = false;
    lottieDrawable.invalidateSelf();
  }

  @Override public String getName() {
    return name;
  }


  /**
   * Returns the same Path object each time, rebuilt in place, so a caller holding it sees later
   * rebuilds.
   */
  @Override public Path getPath() {
    if (pathValid) {
      return path;
    }

    path.reset();

    // When hidden, the reset empty path is cached and returned.
    if (hidden) {
      pathValid = true;
      return path;
    }

    PointF size = this.size.getValue();
    float halfWidth = size.x / 2f;
    float halfHeight = size.y / 2f;
    float radius = cornerRadius == null ? 0f : ((FloatValueAnimation) cornerRadius).getFloatValue();
    // The radius is clamped to half the shorter side: size 100x40 with radius 30 gives halfWidth
    // 50, halfHeight 20 and radius 20, so the short ends become full semicircles.
    float maxRadius = Math.min(halfWidth, halfHeight);
    if (radius > maxRadius) {
      radius = maxRadius;
    }

    PointF position = this.position.getValue();
    // Position is the center; the outline starts on the right edge just below the top-right corner
    // and runs clockwise on screen (y down) with a quarter arc at each corner. Center (0,0), size
    // 100x40 and radius 10 start it at (50,-10).
    path.moveTo(position.x + halfWidth, position.y - halfHeight + radius);
    path.lineTo(position.x + halfWidth, position.y + halfHeight - radius);
    // With a zero radius the arcs are skipped and the lines meet at sharp corners.
    if (radius > 0) {
      // Each arc is drawn in a 2r by 2r box set into its corner; for the example this box is
      // (30,0)-(50,20), sweeping from (50,10) to (40,20).
      rect.set(position.x + halfWidth - 2 * radius,
          position.y + halfHeight - 2 * radius,
          position.x + halfWidth,
          position.y + halfHeight);
      path.arcTo(rect, 0, 90, false);
    }
    path.lineTo(position.x - halfWidth + radius, position.y + halfHeight);
    if (radius > 0) {
      rect.set(position.x - halfWidth,
          position.y + halfHeight - 2 * radius,
          position.x - halfWidth + 2 * radius,
          position.y + halfHeight);
      path.arcTo(rect, 90, 90, false);
    }
    path.lineTo(position.x - halfWidth, position.y - halfHeight + radius);
    if (radius > 0) {
      rect.set(position.x - halfWidth,
          position.y - halfHeight,
          position.x - halfWidth + 2 * radius,
          position.y - halfHeight + 2 * radius);
      path.arcTo(rect, 180, 90, false);
    }
    path.lineTo(position.x + halfWidth - radius, position.y - halfHeight);
    if (radius > 0) {
      rect.set(position.x + halfWidth - 2 * radius,
          position.y - halfHeight,
          position.x + halfWidth,
          position.y - halfHeight + 2 * radius);
      path.arcTo(rect, 270, 90, false);
    }
    path.close();

    trimPaths.addPath(path);

    pathValid = true;
    return path;
  }

  @Override
  public void mergeInto(List<Mergeable> items, List<Mergeable> outItems) {
    for (int i = 0; i < items.size(); i++) {
      Mergeable content = items.get(i);
      if (content instanceof TrimPathContent) {
         TrimPathContent trimPath = (TrimPathContent) content;
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          trimPaths.addTrimPath(trimPath);
          trimPath.addContentChangeListener(this);
        }
      }
    }
  }

  @Override
  public void resolveKeyPath(KeyPathMatcher keyPath, int depth, List<KeyPathMatcher> accumulator,
      KeyPathMatcher currentPartialKeyPath) {
    InterpolationUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public <T> void addValueCallback(T property, @NonNullParam KeyframeValueCallback<T> callback) {
    // Properties are matched by identity and any other property is ignored; the unchecked casts
    // rely on callers passing a callback of the matching value type.
    if (property == AnimationProperty.RECTANGLE_SIZE) {
      size.setValueCallback((KeyframeValueCallback<PointF>) callback);
    } else if (property == AnimationProperty.POSITION) {
      position.setValueCallback((KeyframeValueCallback<PointF>) callback);
    } else if (property == AnimationProperty.CORNER_RADIUS) {
      cornerRadius.setValueCallback((KeyframeValueCallback<Float>) callback);
    }
  }

}
