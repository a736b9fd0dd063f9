/*
 * Draws an icon that morphs from three horizontal bars at progress 0 to an arrow at progress 1,
 * styled from the theme's DrawerArrowToggle attributes. Each setter stores its value and calls
 * invalidateSelf only when the value changed. draw rebuilds one shared Path on every call by
 * lerping lengths, angle, offsets and rotation by progress. Direction, layout direction, flip and
 * spinBars together decide whether the figure is mirrored and which way it turns.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DrawerArrowDrawable extends Drawable {
    /**
     * The angle is in radians because it feeds Math.cos and Math.sin.
     */
    public static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45.0d);
    public static final int DIRECTION_AUTO = 2;
    public static final int DIRECTION_AUTO_REVERSE = 3;
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public float arrowHeadLength;
    public float arrowShaftLength;
    /**
     * Holds the gap between bars, as set by setGapSize and read by getGapSize. draw uses it to
     * space the outer bars from the middle one and to place the figure vertically.
     */
    public float barColor;
    /**
     * Half the stroke width times cos 45 degrees, recomputed by setBarThickness. draw uses it as
     * the final offset of the outer bars and as the inset of the middle bar's ends.
     */
    public float barHalfThickness;
    public float barLength;
    public int direction = 2;
    public boolean flip = false;
    public final int drawableSize;
    public final Paint paint = new Paint();
    public final Path path = new Path();
    public float progress;
    public boolean spinBars;

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public @interface DrawerArrowMark {
    }

    /**
     * Reads every dimension from the theme style with a default of 0, and spinBars with a default
     * of true. barLength and arrowHeadLength are rounded to whole pixels, but arrowShaftLength
     * stays fractional. The TypedArray is recycled after the last read, so no attribute may be
     * read after that.
     */
    public DrawerArrowDrawable(Context context) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setAntiAlias(true);
        TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(null, AppCompatR.styleable.DrawerArrowToggle, AppCompatR.attr.drawerArrowStyle, AppCompatR.style.Base_Widget_AppCompat_DrawerArrowToggle);
        setColor(typedArrayObtainStyledAttributes.getColor(AppCompatR.styleable.DrawerArrowToggle_color, 0));
        // The paint starts with stroke width 0, so a thickness of 0 takes the early return and
        // barHalfThickness keeps its default of 0, which still matches.
        setBarThickness(typedArrayObtainStyledAttributes.getDimension(AppCompatR.styleable.DrawerArrowToggle_thickness, 0.0f));
        setSpinBars(typedArrayObtainStyledAttributes.getBoolean(AppCompatR.styleable.DrawerArrowToggle_spinBars, true));
        setGapSize(Math.round(typedArrayObtainStyledAttributes.getDimension(AppCompatR.styleable.DrawerArrowToggle_gapBetweenBars, 0.0f)));
        this.drawableSize = typedArrayObtainStyledAttributes.getDimensionPixelSize(AppCompatR.styleable.DrawerArrowToggle_drawableSize, 0);
        this.barLength = Math.round(typedArrayObtainStyledAttributes.getDimension(AppCompatR.styleable.DrawerArrowToggle_barLength, 0.0f));
        this.arrowHeadLength = Math.round(typedArrayObtainStyledAttributes.getDimension(AppCompatR.styleable.DrawerArrowToggle_arrowHeadLength, 0.0f));
        this.arrowShaftLength = typedArrayObtainStyledAttributes.getDimension(AppCompatR.styleable.DrawerArrowToggle_arrowShaftLength, 0.0f);
        typedArrayObtainStyledAttributes.recycle();
    }

    public void setArrowHeadLength(float f) {
        if (this.arrowHeadLength != f) {
            this.arrowHeadLength = f;
            invalidateSelf();
        }
    }

    public void setArrowShaftLength(float f) {
        if (this.arrowShaftLength != f) {
            this.arrowShaftLength = f;
            invalidateSelf();
        }
    }

    /**
     * Example: a thickness of 4 gives 2 × 0.7071 ≈ 1.414 for barHalfThickness. The stroke width
     * itself lives only in the paint, and getBarThickness reads it back from there.
     */
    public void setBarThickness(float f) {
        if (this.paint.getStrokeWidth() != f) {
            this.paint.setStrokeWidth(f);
            double d = f / 2.0f;
            double dCos = Math.cos(ARROW_HEAD_ANGLE);
            Double.isNaN(d);
            this.barHalfThickness = (float) (d * dCos);
            invalidateSelf();
        }
    }

    public float getBarLength() {
        return this.barLength;
    }

    @IdRef
    public int getColor() {
        return this.paint.getColor();
    }

    public int getDirection() {
        return this.direction;
    }

    public float getGapSize() {
        return this.barColor;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public boolean isSpinBars() {
        return this.spinBars;
    }

    @ValueRange(from = 0.0d, to = 1.0d)
    public float getProgress() {
        return this.progress;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.drawableSize;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.drawableSize;
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, matching antialiased strokes drawn over whatever lies
        // beneath.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        boolean z;
        float f;
        float f2;
        // z means the figure is mirrored: never for direction 0, always for 1, for 3 when the
        // layout direction is 0, and for 2 or any other value when it is 1.
        Rect bounds = getBounds();
        int i = this.direction;
        if (i == 0) {
            z = false;
        } else if (i == 1) {
            z = true;
        } else if (i != 3) {
            z = DrawableHelper.getLayoutDirection(this) == 1;
        } else {
            z = DrawableHelper.getLayoutDirection(this) == 0;
        }
        float f3 = this.arrowHeadLength;
        // Hypotenuse of a right isosceles triangle with legs of arrowHeadLength. For example, 8
        // gives ≈ 11.31, and at 45 degrees its cosine and sine parts round back to 8 each.
        float f4 = (float) Math.sqrt(f3 * f3 * 2.0f);
        float fLerp = lerp(this.barLength, f4, this.progress);
        float fLerp2 = lerp(this.barLength, this.arrowShaftLength, this.progress);
        float fRound3 = Math.round(lerp(0.0f, this.barHalfThickness, this.progress));
        float fLerp3 = lerp(0.0f, ARROW_HEAD_ANGLE, this.progress);
        // Rotation runs from -180 to 0 degrees when unmirrored and from 0 to 180 when mirrored.
        if (z) {
            f = 0.0f;
        } else {
            f = -180.0f;
        }
        if (z) {
            f2 = 180.0f;
        } else {
            f2 = 0.0f;
        }
        float fLerp4 = lerp(f, f2, this.progress);
        double d = fLerp;
        double d2 = fLerp3;
        double dCos = Math.cos(d2);
        Double.isNaN(d);
        // Rounded x and y reach of each outer bar. At progress 0 the angle is 0, so they equal
        // (fLerp, 0) and the bars lie flat.
        float fRound4 = Math.round(dCos * d);
        double dSin = Math.sin(d2);
        Double.isNaN(d);
        float fRound5 = Math.round(d * dSin);
        this.path.rewind();
        // Vertical offset of the outer bars: gap plus stroke width at progress 0, moving to
        // -barHalfThickness at progress 1, so both barbs start near the left end of the shaft.
        float fLerp5 = lerp(this.barColor + this.paint.getStrokeWidth(), -this.barHalfThickness, this.progress);
        // Every segment starts half the shaft length left of the origin, and the later translate
        // puts that origin at the horizontal centre of the bounds.
        float f10 = -fLerp2 / 2.0f;
        this.path.moveTo(f10 + fRound3, 0.0f);
        this.path.rLineTo(fLerp2 - (fRound3 * 2.0f), 0.0f);
        this.path.moveTo(f10, fLerp5);
        this.path.rLineTo(fRound4, fRound5);
        this.path.moveTo(f10, -fLerp5);
        this.path.rLineTo(fRound4, -fRound5);
        this.path.close();
        // save and restore bracket the translate and rotate, so the canvas state the caller passed
        // in comes back unchanged.
        canvas.save();
        float strokeWidth2 = this.paint.getStrokeWidth();
        // Example for translateY: height 24, stroke 2 and gap 3 give 24 − 6 = 18, then 18 − 6 =
        // 12, then 12 / 4 × 2 = 6, plus 3 + 3, so the centre sits at y 12.
        float height = bounds.height() - (3.0f * strokeWidth2);
        float f11 = this.barColor;
        // integer division keeps the bars on whole pixels
        float translateY = (int) (height - (2.0f * f11)) / 4 * 2 + ((strokeWidth2 * 1.5f) + f11);
        canvas.translate(bounds.centerX(), translateY);
        // With spinBars the figure turns with progress, and the turn is negated when flip and z
        // differ. Without spinBars, a mirrored figure is simply turned 180 degrees.
        if (this.spinBars) {
            canvas.rotate(fLerp4 * ((this.flip ^ z) ? -1 : 1));
        } else if (z) {
            canvas.rotate(180.0f);
        }
        canvas.drawPath(this.path, this.paint);
        canvas.restore();
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int i) {
        if (i != this.paint.getAlpha()) {
            this.paint.setAlpha(i);
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setBarLength(float f) {
        if (this.barLength != f) {
            this.barLength = f;
            invalidateSelf();
        }
    }

    public void setGapSize(float f) {
        if (f != this.barColor) {
            this.barColor = f;
            invalidateSelf();
        }
    }

    /**
     * The 0 to 1 range is only annotated. Values outside it are stored and extrapolated by lerp.
     */
    public void setProgress(@ValueRange(from = 0.0d, to = 1.0d) float f) {
        if (this.progress != f) {
            this.progress = f;
            invalidateSelf();
        }
    }

    public float getArrowHeadLength() {
        return this.arrowHeadLength;
    }

    public float getArrowShaftLength() {
        return this.arrowShaftLength;
    }

    public void setColor(@IdRef int i) {
        if (i != this.paint.getColor()) {
            this.paint.setColor(i);
            invalidateSelf();
        }
    }

    public void setDirection(int i) {
        if (i != this.direction) {
            this.direction = i;
            invalidateSelf();
        }
    }

    public float getBarThickness() {
        return this.paint.getStrokeWidth();
    }

    public void setSpinBars(boolean z) {
        if (this.spinBars != z) {
            this.spinBars = z;
            invalidateSelf();
        }
    }

    public void setFlip(boolean z) {
        if (this.flip != z) {
            this.flip = z;
            invalidateSelf();
        }
    }

    /**
     * Example: lerp(10, 20, 0.25) = 10 + 10 × 0.25 = 12.5.
     */
    public static float lerp(float f, float f2, float f3) {
        return ((f2 - f) * f3) + f;
    }
}
