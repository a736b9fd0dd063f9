/*
 * Builds an animated ellipse path for a drawable. The size and position animations are registered
 * with the layer and report changes here, which clears the cached path and requests a redraw.
 * getPath rebuilds the outline only when the cache is stale: it draws around the origin, shifts to
 * the animated position, then applies merged trim paths. mergeInto adopts simultaneous trim paths
 * and listens to them too. Value callbacks can override size or position.
 */
package com.vivo.game.account;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class EllipseContent implements ContentChangeListener, BaseKeyframeAnimation.ValueChangeListener, Animatable3 {
  /**
   * Control-point distance, as a fraction of each half-axis, for a cubic curve spanning one
   * quarter of the ellipse. A shape 100 wide has halfWidth 50 and cpW of about 27.6.
   */
  public static final float CONTROL_POINT_RATIO = .55228f;
  public final Path path = new Path();
  public final String name;
  public final AnimDrawable drawable;
  public final BaseKeyframeAnimation<?, PointF> sizeAnimation;
  public final BaseKeyframeAnimation<?, PointF> positionAnimation;

  public final EllipseShape shape;
  /**
   * getPath sets this after building the path and invalidate clears it, so the same Path object is
   * reused until an animation or trim path changes.
   */
  public boolean pathValid;
  public PathMerger trimPaths = new PathMerger();

  public EllipseContent(AnimDrawable drawable, BaseLayer layer, EllipseShape ellipseShape) {
    this.name = ellipseShape.getName();
    this.drawable = drawable;
    this.sizeAnimation = ellipseShape.getSize().createAnimation();
    this.positionAnimation = ellipseShape.getPosition().createAnimation();
    this.shape = ellipseShape;

    layer.addAnimation(sizeAnimation);
    layer.addAnimation(positionAnimation);
    sizeAnimation.addUpdateListener(this);
    positionAnimation.addUpdateListener(this);
  }

  private void invalidate() {
    pathValid = false;
    drawable.invalidateSelf();
  }

  @Override public void onValueChanged() {
    invalidate();
  }

  @Override public String getName() {
    return name;
  }

  /**
   * Returns the shared field itself, not a copy, so a caller holding it sees it change on the next
   * rebuild.
   */
  @Override public Path getPath() {
    if (pathValid) {
      return path;
    }

    path.reset();

    // A hidden shape yields an empty path that is still marked valid, so repeat calls return it
    // empty until invalidated.
    if (shape.isHidden()) {
      pathValid = true;
      return path;
    }

    PointF size = sizeAnimation.getValue();
    float halfWidth = size.x / 2f;
    float halfHeight = size.y / 2f;
    float cpW = CONTROL_POINT_RATIO * halfWidth;
    float cpH = CONTROL_POINT_RATIO * halfHeight;
    path.reset();
    // Both branches start at the top point. The reversed one runs top, left, bottom, right; the
    // other runs top, right, bottom, left, so the two trace opposite directions.
    if (shape.isReversed()) {
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 - cpW, -halfHeight, -halfWidth, 0 - cpH, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 + cpH, 0 - cpW, halfHeight, 0, halfHeight);
      path.cubicTo(0 + cpW, halfHeight, halfWidth, 0 + cpH, halfWidth, 0);
      path.cubicTo(halfWidth, 0 - cpH, 0 + cpW, -halfHeight, 0, -halfHeight);
    } else {
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 + cpW, -halfHeight, halfWidth, 0 - cpH, halfWidth, 0);
      path.cubicTo(halfWidth, 0 + cpH, 0 + cpW, halfHeight, 0, halfHeight);
      path.cubicTo(0 - cpW, halfHeight, -halfWidth, 0 + cpH, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 - cpH, 0 - cpW, -halfHeight, 0, -halfHeight);
    }

    // The outline is built around the origin first, then shifted, so the animated position becomes
    // the ellipse centre.
    PointF position = positionAnimation.getValue();
    path.offset(position.x, position.y);

    path.close();

    // Trimming runs last, so it acts on the final positioned and closed outline.
    trimPaths.apply(path);

    pathValid = true;
    return path;
  }

  /**
   * Only trim paths of type SIMULTANEOUSLY are taken from the existing list. Registering as their
   * listener makes trim changes invalidate the cached path.
   */
  @Override public void mergeInto(List<Mergeable> existingMergeables, List<Mergeable> outMergables) {
    for (int i = 0; i < existingMergeables.size(); i++) {
      Mergeable mergeable = existingMergeables.get(i);
      if (mergeable instanceof TrimPathContent) {
        TrimPathContent trimPath = (TrimPathContent) mergeable;
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          trimPaths.addTrimPath(trimPath);
          trimPath.addListener(this);
        }
      }
    }
  }

  @Override public void resolveKeyPath(KeyPathMatcher keyPath, int depth,
      List<KeyPathMatcher> accumulator, KeyPathMatcher currentPartialKeyPath) {
    InterpolationUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  /**
   * Properties other than ellipse size and position are ignored.
   */
  @Override
  public <T> void addValueCallback(T property,
      @Nullable KeyframeValueCallback<T> callback) {
    if (property == AnimationProperties.ELLIPSE_SIZE) {
      this.sizeAnimation.setValueCallback((KeyframeValueCallback<PointF>) callback);
    } else if (property == AnimationProperties.POSITION) {
      this.positionAnimation.setValueCallback((KeyframeValueCallback<PointF>) callback);
    }
  }
}
