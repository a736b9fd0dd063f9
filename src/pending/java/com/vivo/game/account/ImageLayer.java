/*
 * Draws a layer whose content is a single bitmap, found by the layer model's reference id, scaled
 * by BezierUtils.getScale, and optionally tinted by a color filter set through addValueCallback.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.Layer;

public class ImageLayer extends BaseLayer {
  public final Paint paint = new XferPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  public final Rect src = new Rect();
  public final Rect dst = new Rect();
  @Nullable public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  public ImageLayer(AnimDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
  }

  @Nullable
  private Bitmap getBitmap() {
    String refId = layerModel.O0000OoO();
    return lottieDrawable.getImageAsset(refId);
  }

  @Override
  public void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    super.computeBounds(outBounds, parentMatrix, applyParents);
    // Replaces the bounds computed by super with the scaled bitmap size mapped through the layer
    // transform; with no bitmap, the bounds from super remain.
    Bitmap bitmap = getBitmap();
    if (bitmap != null) {
      outBounds.set(0, 0, bitmap.getWidth() * BezierUtils.getScale(), bitmap.getHeight() * BezierUtils.getScale());
      transform.mapRect(outBounds);
    }
  }

  @Override
  public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    Bitmap bitmap = getBitmap();
    // A missing or recycled bitmap draws nothing, since drawing a recycled bitmap throws.
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }

    float scale = BezierUtils.getScale();
    paint.setAlpha(parentAlpha);
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }

    canvas.save();
    canvas.concat(parentMatrix);

    src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // The int casts truncate: a 101 by 50 bitmap at scale 1.5 gives 151 by 75, with 151.5 cut down
    // to 151.
    dst.set(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
    canvas.drawBitmap(bitmap, src, dst, paint);

    canvas.restore();
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable KeyframeValueCallback<T> callback) {
    super.addValueCallback(property, callback);
    // Only COLOR_FILTER is handled here, compared by identity; a null callback removes the filter
    // animation.
    if (property == LottieProperty.COLOR_FILTER) {
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new StaticKeyframe<ColorFilter, ColorFilter>((KeyframeValueCallback<ColorFilter>) callback);
      }
    }
  }
}
