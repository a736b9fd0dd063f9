/*
 * Content that can draw itself onto a Canvas under a parent matrix and alpha, and report its
 * bounds.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 接口：可绘制
 */

public interface DrawableContent extends Mergeable {

    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents);
}
