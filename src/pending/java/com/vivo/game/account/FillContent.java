/*
 * Draws a solid fill over the merged paths of the shape contents that follow it, using an animated
 * color, an animated opacity and an optional color filter. The constructor registers the color and
 * opacity animations on the layer and listens to them, so each value change calls invalidateSelf
 * on the drawable callback. mergeInto has to run before draw or getBounds, because it collects the
 * path sources that both of them read.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawableContent,
        BaseKeyframeAnimation.ValueChangeListener,
        Animatable3 {
    public final Path path = new Path();
    /**
     * A single paint is reused for every draw; its color and alpha are set again from the
     * animations on each call.
     */
    public final Paint fillPaint = new XferPaint(Paint.ANTI_ALIAS_FLAG);

    public final BaseLayer lottieDrawable;
    public final String name;
    public final boolean hidden;
    /**
     * Path sources gathered by mergeInto, kept in list order; an item that appears twice is added
     * twice.
     */
    public final List<ContentChangeListener> contents = new ArrayList<>();

    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    @Nullable
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final AnimDrawable callback;

    public FillContent(AnimDrawable callback, BaseLayer layer, ShapeFill fill) {
        this.lottieDrawable = layer;
        name = fill.getName();
        hidden = fill.isHidden();
        this.callback = callback;

        // Without both a color and an opacity, both animations stay null, and the fill type and
        // listeners are never set up.
        if (fill.getColor() == null || fill.getOpacity() == null) {
            colorAnimation = null;
            opacityAnimation = null;
            return;
        }

        path.setFillType(fill.getFillType());

        colorAnimation = fill.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);

        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);
    }

    @Override
    public void onValueChanged() {
        callback.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void mergeInto(List<Mergeable> contentsBefore, List<Mergeable> contentsAfter) {
        // Only the ContentChangeListener items of contentsAfter are taken and contentsBefore is
        // ignored, so the fill covers the shapes listed after it.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Mergeable content = contentsAfter.get(i);
            if (content instanceof ContentChangeListener) {
                contents.add((ContentChangeListener) content);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        SectionTracer.beginSection("FillContent#draw");
        fillPaint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());
        // Opacity is a percentage from 0 to 100, scaled by the parent alpha: with parentAlpha 255
        // and opacity 50, 255/255 * 50/100 * 255 = 127.5, which truncates to 127.
        int alpha = (int) (parentAlpha / 255f
                * opacityAnimation.getValue() / 100f
                * 255);
        fillPaint.setAlpha(InterpolationUtils.clamp(alpha, 0, 255));
        if (colorFilterAnimation != null) {
            fillPaint.setColorFilter(colorFilterAnimation.getValue());
        }

        // The shared path is rebuilt from scratch on each call, with every child path transformed
        // by parentMatrix, so stale geometry never carries over between draw and getBounds.
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        canvas.drawPath(path, fillPaint);

        SectionTracer.endSection("FillContent#draw");
    }

    @Override
    public void getBounds(RectF rect, Matrix parentMatrix, boolean applyParents) {
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(rect, false);

        // Add padding to account for rounding errors.
        rect.set(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1);
    }

    @Override
    public void resolveKeyPath(KeyPathMatcher keyPath, int depth, List<KeyPathMatcher> accumulator,
            KeyPathMatcher currentPartialKeyPath) {
        InterpolationUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable KeyframeValueCallback<T> callback) {
        // Properties are matched by identity; any property other than COLOR, OPACITY or
        // COLOR_FILTER is ignored.
        if (property == AnimationProperty.COLOR) {
            colorAnimation.setValueCallback((KeyframeValueCallback<Integer>) callback);
        } else if (property == AnimationProperty.OPACITY) {
            opacityAnimation.setValueCallback((KeyframeValueCallback<Integer>) callback);
        } else if (property == AnimationProperty.COLOR_FILTER) {
            // The old filter animation is removed from the layer first, so a replacement leaves
            // only one filter animation registered.
            if (colorFilterAnimation != null) {
                lottieDrawable.removeAnimation(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                // A non-null callback becomes a static keyframe; listening to it makes filter
                // changes trigger a redraw, as color and opacity changes do.
                colorFilterAnimation = new StaticKeyframe<>(callback);
                colorFilterAnimation.addUpdateListener(this);
                lottieDrawable.addAnimation(colorFilterAnimation);
            }
        }
    }
}
