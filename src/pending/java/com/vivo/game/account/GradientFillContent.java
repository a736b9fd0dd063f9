/*
 * Fills the combined paths of sibling shape contents with an animated linear or radial gradient,
 * acting as one drawable element inside a Lottie layer. The constructor creates four keyframe
 * animations (colors, opacity, start point and end point), registers itself as their listener and
 * hands them to the layer; any value change only invalidates the drawable. mergeInto collects the
 * path providers, and draw then rebuilds a single path, takes a shader from a cache keyed by
 * quantized animation progress and paints it with the combined opacity. Value callbacks can
 * override the opacity, add a color filter or replace the gradient colors.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.airbnb.lottie.model.content.GradientType;

import java.util.ArrayList;
import java.util.List;

public class GradientFillContent implements DrawableContent, BaseKeyframeAnimation.ValueChangeListener, Animatable3 {
    public static final int COLOR_STEP_DIVISOR = 32;
    @NonNull
    public final String name;
    public final boolean hidden;
    /**
     * Shader caches keyed by computeHashCode, one for each gradient type; the code here only
     * inserts entries and never removes them.
     */
    public final LongObjectMap<LinearGradient> linearGradientCache = new LongObjectMap<>();
    public final LongObjectMap<RadialGradient> radialGradientCache = new LongObjectMap<>();
    public final Path path = new Path();
    public final Paint paint = new XferPaint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    /**
     * Path providers collected by mergeInto; draw and getBounds join their paths on every call.
     */
    public final List<ContentChangeListener> contentPaths = new ArrayList<>();
    public final GradientType gradientType;
    public final BaseKeyframeAnimation<ArrayValue, ArrayValue> gradientColorAnimation;
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    public final AnimDrawable lottieDrawable;
    public final int cacheSteps;
    public final BaseLayer layer;
    @NonNullParam
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    @NonNullParam
    public StaticKeyframe colorStopsAnimation;
    public GradientFillContent(AnimDrawable lottieDrawable, BaseLayer layer, GradientFill fill) {
        this.layer = layer;
        name = fill.getName();
        hidden = fill.isHidden();
        this.lottieDrawable = lottieDrawable;
        gradientType = fill.getGradientType();
        path.setFillType(fill.getFillType());
        // Sets how finely progress is rounded for the caches: a duration of 3200 gives 100 steps,
        // while any duration under 32 gives 0, so every progress rounds to 0 and each gradient
        // type reuses one cached shader for the whole animation.
        cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / COLOR_STEP_DIVISOR);
        gradientColorAnimation = fill.getGradientColor().createAnimation();
        // Each animation gets this object as its listener, so any change to it invalidates the
        // drawable, and each is added to the layer next to the layer's other animations.
        gradientColorAnimation.addUpdateListener(this);
        layer.addAnimation(gradientColorAnimation);
        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);
        startPointAnimation = fill.getStartPoint().createAnimation();
        startPointAnimation.addUpdateListener(this);
        layer.addAnimation(startPointAnimation);
        endPointAnimation = fill.getEndPoint().createAnimation();
        endPointAnimation.addUpdateListener(this);
        layer.addAnimation(endPointAnimation);
    }

    private int computeHashCode() {
        // Each progress is scaled by cacheSteps and rounded, so nearby frames share a key; with
        // 100 steps, a start of 0.5, an end of 0.25 and a color progress of 0 give 50, 25 and 0.
        final int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
        final int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
        final int colorProgress = Math.round(gradientColorAnimation.getProgress() * cacheSteps);

        int hashCode = 17;
        // Zero components are skipped so they cannot zero the product; the example above gives
        // 17*31*50*31*25 = 20,421,250, and when all three are zero the hash stays 17.
        if (startPointProgress != 0) {
            hashCode = hashCode * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hashCode = hashCode * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hashCode = hashCode * 31 * colorProgress;
        }
        return hashCode;
    }

    private RadialGradient createRadialGradient() {
        final int hash = computeHashCode();
        // A cached shader for the same key is returned without reading the current point or color
        // values.
        RadialGradient gradient = radialGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        final PointF startPoint = startPointAnimation.getValue();
        final PointF endPoint = endPointAnimation.getValue();
        final ArrayValue gradientColor = gradientColorAnimation.getValue();
        // Dynamic color stops, when set, replace the animated colors, while the positions still
        // come from the animated gradient.
        int[] colors = applyColorStops(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();

        final float x0 = startPoint.x;
        final float y0 = startPoint.y;
        final float x1 = endPoint.x;
        final float y1 = endPoint.y;
        // The radius is the distance from the start point to the end point, e.g. (0,0) to (3,4)
        // gives 5; coincident points give 0, which is raised to 0.001 because RadialGradient
        // rejects a radius that is not positive.
        float r = (float) Math.hypot(x1 - x0, y1 - y0);
        if (r <= 0) {
            r = 0.001f;
        }
        gradient = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
        radialGradientCache.insert(hash, gradient);
        return gradient;
    }

    private LinearGradient createLinearGradient() {
        final int hash = computeHashCode();
        LinearGradient gradient = linearGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        final PointF startPoint = startPointAnimation.getValue();
        final PointF endPoint = endPointAnimation.getValue();
        final ArrayValue gradientColor = gradientColorAnimation.getValue();
        int[] colors = applyColorStops(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();

        // The gradient runs between the untransformed start and end points; draw lines it up with
        // the path by giving the shader the parent matrix as its local matrix.
        gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors,
                positions, Shader.TileMode.CLAMP);
        linearGradientCache.insert(hash, gradient);
        return gradient;
    }

    @Override
    public void onValueChanged() {
        // Every animation change, including the color filter and color stop overrides, only
        // requests a redraw, and draw reads the values again.
        lottieDrawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void mergeInto(List<Mergeable> contentsBefore, List<Mergeable> contentsAfter) {
        // Only contents that come after this fill and supply a path are collected; the list is
        // appended to, so a second call adds the same paths again.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Mergeable content = contentsAfter.get(i);
            if (content instanceof ContentChangeListener) {
                contentPaths.add((ContentChangeListener) content);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        TraceHelper.beginSection("GradientFillContent#draw");
        // The path is cleared and rebuilt from every merged path mapped through the parent matrix,
        // so it is already in canvas space.
        path.reset();
        for (int i = 0; i < contentPaths.size(); i++) {
            path.addPath(contentPaths.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(bounds, false);

        Shader shader;
        if (gradientType == GradientType.LINEAR) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }
        // The gradient points are not transformed, so the shader gets the same parent matrix as
        // the path to stay aligned with it.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);

        BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilter = colorFilterAnimation;
        if (colorFilter != null) {
            paint.setColorFilter(colorFilter.getValue());
        }

        // Opacity is a percentage: a parentAlpha of 255 and an opacity of 50 give
        // 255/255*50/100*255 = 127.5, truncated to 127 and then clamped to 0..255.
        int alpha = (int) ((parentAlpha / 255f * opacityAnimation.getValue()) / 100f * 255);
        paint.setAlpha(InterpolationUtils.clamp(alpha, 0, 255));
        canvas.drawPath(path, paint);

        TraceHelper.endSection("GradientFillContent#draw");
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Rebuilds the shared path field the same way draw does, overwriting whatever draw left
        // there.
        path.reset();
        for (int i = 0; i < contentPaths.size(); i++) {
            path
                    .addPath(contentPaths.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(outBounds, false);
        // Pad the bounds by one pixel on each side.
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
    }

    /**
     * Replaces the gradient colors with the dynamic color stops, if any are set.
     */
    private int[] applyColorStops(int[] colors) {
        StaticKeyframe stops = colorStopsAnimation;
        if (stops == null) {
            return colors;
        }

        // The value of the stop callback is cast to Integer[], so a callback that supplies any
        // other type fails here with a ClassCastException.
        Integer[] stopColors = (Integer[]) stops.getValue();
        // With equal lengths the stop colors are written into the array that was passed in;
        // otherwise a new array sized to the stops is built, e.g. 3 animated colors and 4 stops
        // give 4 colors.
        if (colors.length == stopColors.length) {
            for (int i = 0; i < colors.length; i++) {
                colors[i] = stopColors[i];
            }
        } else {
            colors = new int[stopColors.length];
            for (int i = 0; i < stopColors.length; i++) {
                colors[i] = stopColors[i];
            }
        }
        return colors;
    }

    @Override
    public void resolveKeyPath(KeyPathMatcher keyPath, int depth,
                               List<KeyPathMatcher> accumulator, KeyPathMatcher currentPartialKeyPath) {
        // Key path matching is handed to InterpolationUtils with this content as the element to
        // match.
        InterpolationUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, @NonNullParam KeyframeValueCallback<T> callback) {
        // An opacity callback goes onto the existing opacity animation; a color filter or gradient
        // color callback replaces a whole animation, and other properties are ignored.
        if (property == AnimationProperty.OPACITY) {
            opacityAnimation.setValueCallback((KeyframeValueCallback<Integer>) callback);
        } else if (property == AnimationProperty.COLOR_FILTER) {
            // Any earlier override is removed from the layer before it is replaced, and a null
            // callback removes the override without adding a new one.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                // The callback is wrapped in a StaticKeyframe, which gets this listener and is
                // added to the layer like the animations built in the constructor.
                colorFilterAnimation = new StaticKeyframe<>((KeyframeValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        } else if (property == AnimationProperty.GRADIENT_COLOR) {
            if (colorStopsAnimation != null) {
                layer.removeAnimation(colorStopsAnimation);
            }

            if (callback == null) {
                colorStopsAnimation = null;
            } else {
                colorStopsAnimation = new StaticKeyframe<>(callback);
                colorStopsAnimation.addUpdateListener(this);
                layer.addAnimation(colorStopsAnimation);
            }
        }
    }
}
