/*
 * Layer that draws nothing and always reports an empty rectangle as its bounds, so it takes up no
 * space in bounds calculations.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.Layer;

public class BlankLayer extends BaseLayer {

  public BlankLayer(AnimDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParentTransformation) {
    // The base computation runs first, and its result is then overwritten with an all-zero
    // rectangle.
    super.getBounds(outBounds, parentMatrix, applyParentTransformation);
    outBounds.set(0, 0, 0, 0);
  }
}
