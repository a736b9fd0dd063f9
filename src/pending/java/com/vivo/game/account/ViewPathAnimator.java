/*
 * Abstract base for animators that bind a View to a from and a to rectangle, an x, y position and
 * key/value arrays. Subclasses supply bounds checking, layout, radius and stroke width.
 */
package com.vivo.game.account;

import android.graphics.RectF;
import android.view.View;

import java.util.HashSet;

public abstract class ViewPathAnimator extends AnimatorBase {
    public static final float DEFAULT_MARGIN = (float) 20;
    public int mode = DEFAULT_MODE;

    public abstract void bindViews(View view, RectF from, RectF to, float x, float y, String[] keys, float[] values);

    public abstract boolean checkBounds(int width, int height, RectF from, RectF to, float x, float y);

    public abstract float getRadius();

    public abstract float getStrokeWidth();

    public abstract void setLayout(int width, int height, float x1, float y1, float x2, float y2);

    /**
     * Adds no keys by default, so the set passed in is left unchanged unless a subclass overrides
     * this.
     */
    @Override
    public void addKeys(HashSet<String> keys) {
    }
}
