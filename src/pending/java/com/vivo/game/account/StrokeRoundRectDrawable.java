/*
 * Draws only the outline of a rounded rectangle whose stroke is a vertical gradient of four edge
 * colors blended over a state-dependent base color. The shader is cached in the paint and rebuilt
 * lazily in draw whenever shaderDirty is set, which width, bounds, stroke color and color-changing
 * state updates do. The shape model supplies corner size, outline and padding, but stroking and
 * padding happen only when it reports a round rectangle.
 */
package com.vivo.game.account;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StrokeRoundRectDrawable extends Drawable {

    /**
     * Applied to the paint's width but not to strokeWidth, so padding and gradient stops use the
     * unscaled value; e.g. width 3 is painted about 4 pixels wide.
     */
    public static final float STROKE_SCALE = 1.3333F;

    public final ShapePathProvider pathProvider = ShapePathProvider.create();
    public final Path path = new Path();

    public ShapeAppearanceModel shapeAppearanceModel;

    public final Rect bounds = new Rect();
    public final RectF boundsF = new RectF();
    public final RectF shapeRectF = new RectF();
    public final ConstantStateImpl constantState = new ConstantStateImpl();

    @NonNull
    public final Paint strokePaint;

    @Dimension
    public float strokeWidth;
    @Nullable
    public ColorStateList strokeColor;

    /**
     * Starts true so the first draw builds the shader.
     */
    public boolean shaderDirty = true;

    @ColorInt
    public int defaultColor;

    @ColorInt public int startColor;
    @ColorInt public int topColor;
    @ColorInt public int bottomColor;
    @ColorInt public int endColor;

    public StrokeRoundRectDrawable(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public class ConstantStateImpl extends ConstantState {
        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @Override
        @NonNull
        public Drawable newDrawable() {
            return StrokeRoundRectDrawable.this;
        }
    }


    /**
     * Builds the vertical gradient of the stroke, fading the inner colors out towards the middle.
     */
    @NonNull
    private Shader createGradientShader() {
        final Rect bounds = this.bounds;
        // Refreshes the shared bounds rect, the same field that draw and getOutline reuse.
        copyBounds(bounds);

        // Fraction of the height covered by the stroke; e.g. width 4 on height 100 puts the solid
        // top and bottom bands at 0.04 and 0.96.
        float strokeRatio = strokeWidth / bounds.height();
        // Each color is composited over defaultColor; the two middle entries are the top and
        // bottom colors with alpha 0, so both halves fade to plain defaultColor at the center.
        int[] colors = new int[]{
                ColorUtils.compositeColors(startColor, defaultColor),
                ColorUtils.compositeColors(topColor, defaultColor),
                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(topColor, 0), defaultColor),
                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(bottomColor, 0), defaultColor),
                ColorUtils.compositeColors(bottomColor, defaultColor),
                ColorUtils.compositeColors(endColor, defaultColor)};

        float[] position = new float[]{0.f, strokeRatio, .5f, .5f, 1 - strokeRatio, 1.f};

        return new LinearGradient(0, bounds.top, 0, bounds.bottom
                , colors, position, Shader.TileMode.CLAMP);
    }

    public void setStrokeWidth(@Dimension float strokeWidth) {
        // Equal widths return early, so there is no redundant shader rebuild or redraw.
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            strokePaint.setStrokeWidth(strokeWidth * STROKE_SCALE);
            shaderDirty = true;
            invalidateSelf();
        }
    }

    public ShapeAppearanceModel getShapeAppearanceModel() {
        return shapeAppearanceModel;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (shaderDirty) {
            strokePaint.setShader(createGradientShader());
            shaderDirty = false;
        }

        // Half the painted width, since a stroke is centered on the shape edge; insetting by it
        // keeps the stroke inside the bounds.
        float strokeInset = strokePaint.getStrokeWidth() / 2.0f;

        copyBounds(bounds);
        boundsF.set(bounds);

        // Corner radius is the top-left size, capped at half the width so the corners cannot
        // overlap; e.g. a radius of 40 on a width of 60 becomes 30.
        float cornerSize =
                Math.min(
                        shapeAppearanceModel.getTopLeftSize().getCornerSize(getShapeRectF()), boundsF.width() / 2f);

        // Other shapes draw nothing, though the shader is still refreshed above.
        if (shapeAppearanceModel.isRoundRect(getShapeRectF())) {
            boundsF.inset(strokeInset, strokeInset);
            canvas.drawRoundRect(boundsF, cornerSize, cornerSize, strokePaint);
        }

    }

    @Override
    @Nullable
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getOpacity() {
        // Reports transparent until a positive stroke width is set.
        return strokeWidth > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }

    @TargetApi(21)
    @Override
    public void getOutline(@NonNull Outline outline) {
        if (shapeAppearanceModel.isRoundRect(getShapeRectF())) {
            float cornerSize = shapeAppearanceModel.getTopLeftSize().getCornerSize(getShapeRectF());
            outline.setRoundRect(getBounds(), cornerSize);
            return;
        }

        copyBounds(bounds);
        boundsF.set(bounds);

        // Other shapes get a computed path; a non-convex result leaves the outline untouched.
        pathProvider.calculatePath(shapeAppearanceModel, 1, boundsF, path);
        if(path.isConvex()){
            outline.setConvexPath(path);
        }

    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {

        if (shapeAppearanceModel.isRoundRect(getShapeRectF())) {
            // Padding uses the unscaled width rounded to whole pixels, e.g. 2.6 becomes 3, and
            // true is returned even when no padding was set.
            int strokeInset = Math.round(strokeWidth);
            padding.set(strokeInset, strokeInset, strokeInset, strokeInset);
        }

        return true;
    }

    @Override
    public boolean isStateful() {
        return (strokeColor != null && strokeColor.isStateful())
                || super.isStateful();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        shaderDirty = true;
    }

    @Override
    public boolean onStateChange(int[] state) {
        if (strokeColor != null) {
            final int newColor = strokeColor.getColorForState(state, defaultColor);
            if (newColor != defaultColor) {
                shaderDirty = true;
                defaultColor = newColor;
            }
        }

        if (shaderDirty) {
            invalidateSelf();
        }

        // Reports a change whenever the shader is stale, including staleness left by earlier
        // setters that has not yet been drawn.
        return shaderDirty;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setStrokeColor(@Nullable ColorStateList strokeColor) {
        if (strokeColor != null) {
            // Resolves the color for the current state at once, so the gradient is right before
            // any state change; null keeps the previous defaultColor.
            defaultColor = strokeColor.getColorForState(getState(), defaultColor);
        }

        this.strokeColor = strokeColor;
        shaderDirty = true;
        invalidateSelf();
    }

    /**
     * Parameter order is start, top, end, bottom; the colors are only stored, with no redraw
     * requested and no shader rebuild until something else marks it dirty.
     */
    public void setGradientColors(@ColorInt int startColor, @ColorInt int topColor, @ColorInt int endColor, @ColorInt int bottomColor) {
        this.startColor = startColor;
        this.topColor = topColor;
        this.endColor = endColor;
        this.bottomColor = bottomColor;
    }

    @NonNull
    public RectF getShapeRectF() {
        shapeRectF.set(getBounds());
        return shapeRectF;
    }

    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        // Changes the shape without marking the shader stale, since the gradient depends only on
        // bounds, width and colors.
        invalidateSelf();
    }
}
