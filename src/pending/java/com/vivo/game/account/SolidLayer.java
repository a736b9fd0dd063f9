/*
 * Fills one rectangle, from (0, 0) to (O0000o0O(), O0000o0()) in layer space, with the color int
 * from O0000o00(). The corners are mapped through the parent matrix and drawn as a path. Alpha
 * combines the color's alpha, the transform's opacity and parentAlpha, and a value callback can
 * supply an optional color filter.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.Layer;

public class SolidLayer extends BaseLayer {

  public final RectF rect = new RectF();
  public final Paint paint = new XferPaint();
  public final float[] points = new float[8];
  public final Path path = new Path();
  public final Layer layer;
  @Nullable
  public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  public SolidLayer(AnimDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
    this.layer = layerModel;

    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(layerModel.O0000o00());
  }

  @SuppressWarnings("IntegerDivisionInFloatingPointContext")
  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    // Whatever super.getBounds writes is replaced: outBounds ends up as the layer rectangle mapped
    // through boundsMatrix.
    super.getBounds(outBounds, parentMatrix, applyParents);
    rect.set(0, 0, layer.O0000o0O(), layer.O0000o0());
    boundsMatrix.mapRect(rect);
    outBounds.set(rect);
  }

  @SuppressWarnings("IntegerDivisionInFloatingPointContext")
  @Override
  public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    int alpha = Color.alpha(layer.O0000o00());
    // A color with zero alpha draws nothing, whatever the opacity.
    if (alpha == 0) {
      return;
    }

    int opacity =
            (transform.getOpacity() == null ? 100 : transform.getOpacity().getValue());
    // The three factors multiply: parentAlpha 200, color alpha 255 and opacity 50 give
    // 200/255*0.5*255 = 100.
    parentAlpha = (int) (parentAlpha / 255f * (alpha / 255f * opacity / 100) * 255);
    paint.setAlpha(parentAlpha);

    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }

    // Alpha and filter are already on the paint, but a zero result still skips drawing.
    if (parentAlpha <= 0) {
      return;
    }

    // Mapping four corners instead of calling mapRect keeps the true quadrilateral when the matrix
    // rotates or skews.
    points[0] = 0;
    points[1] = 0f;

    points[2] = layer.O0000o0O();
    points[3] = 0f;

    points[4] = layer.O0000o0O();
    points[5] = layer.O0000o0();

    points[6] = 0f;
    points[7] = layer.O0000o0();
    parentMatrix.mapPoints(points);

    path.reset();
    path.moveTo(points[0], points[1]);
    path.lineTo(points[2], points[3]);
    path.lineTo(points[4], points[5]);
    path.lineTo(points[6], points[7]);
    path.lineTo(points[0], points[1]);
    path.close();

    canvas.drawPath(path, paint);
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable KeyframeValueCallback<T> callback) {
    super.addValueCallback(property, callback);
    // Only COLOR_FILTER is handled here: a null callback clears colorFilterAnimation, and any
    // other callback is wrapped as a StaticKeyframe.
    if (property == PropertyKeys.COLOR_FILTER) {
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new StaticKeyframe<>(callback);
      }
    }
  }
}
