/*
 * Draws a horizontal progress bar centred on the canvas. prepareCanvas has to run first in each
 * draw. It moves the origin, flips and shifts the canvas for the show and hide transitions, clips
 * to the bar, and stores trackLength, trackThickness and cornerRadius. drawTrack and drawIndicator
 * then read those fields. Each draws a straight rectangle between two x positions and adds a
 * rounded cap at each end through drawRoundedEnd.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;

public final class LinearProgressDelegate extends ProgressDrawingDelegate<LinearProgressIndicatorSpec> {

    /**
     * Holds this default only until prepareCanvas replaces it with the clip width.
     */
    public float trackLength = 300f;
    public float cornerRadius;
    public float trackThickness;

    public LinearProgressDelegate(@NonNull LinearProgressIndicatorSpec spec) {
        super(spec);
    }

    @Override
    public int getPreferredHeight() {
        return ((LinearProgressIndicatorSpec) spec).O000000o;
    }

    @Override
    public void prepareCanvas(@NonNull Canvas canvas,
                              @FloatRange(from = 0.0, to = 1.0) float transitionFraction) {
        Rect clipBounds = canvas.getClipBounds();
        trackLength = clipBounds.width();
        float scaledHeight = ((LinearProgressIndicatorSpec) spec).O000000o;
        // The origin goes to the horizontal centre and, vertically, to the centre plus half the
        // spare height. With clip height 40 and spec.O000000o 10 that is 20 + 15 = 35, so the band
        // spans 30 to 40 at the bottom of the clip.
        canvas.translate(
                clipBounds.width() / 2f,
                clipBounds.height() / 2f +
                        Math.max(0f, (clipBounds.height() -
                                ((LinearProgressIndicatorSpec) spec).O000000o) / 2f));

        // Mirroring horizontally when spec.O0000Oo0 is set makes fractions grow from the right.
        if (((LinearProgressIndicatorSpec) spec).O0000Oo0) {
            canvas.scale(-1f, 1f);
        }

        // Flips vertically while showing with spec.O00000oO equal to 1, or while hiding with
        // spec.O00000oo equal to 2, which reverses the direction of the shift below.
        if ((drawable.isShowing()
                && ((LinearProgressIndicatorSpec) spec).O00000oO == 1)
                || (drawable.isHiding()
                && ((LinearProgressIndicatorSpec) spec).O00000oo == 2)) {
            canvas.scale(1f, -1f);
        }

        if (drawable.isShowing() || drawable.isHiding()) {
            // Shifts by half the height not yet grown: with spec.O000000o 10 and
            // transitionFraction 0.4 the offset is 10 * (0.4 - 1) / 2 = -3.
            canvas.translate(0f, ((LinearProgressIndicatorSpec) spec).O000000o * (transitionFraction - 1f) / 2f);
        }
        canvas.clipRect(-trackLength / 2f, -scaledHeight / 2f,
                trackLength / 2f, scaledHeight / 2f);
        // Thickness and corner radius both scale with transitionFraction, from 0 at fraction 0 to
        // the spec values at 1.
        trackThickness = ((LinearProgressIndicatorSpec) spec).O000000o * transitionFraction;
        cornerRadius = ((LinearProgressIndicatorSpec) spec).O00000Oo * transitionFraction;
    }

    @Override
    public void drawIndicator(@NonNull Canvas canvas,
                              @NonNull Paint paint,
                              @FloatRange(from = 0.0, to = 1.0) float startFraction,
                              @FloatRange(from = 0.0, to = 1.0) float endFraction,
                              @IdRef int color) {
        // Equal fractions describe an empty segment, so nothing is drawn.
        if (startFraction == endFraction) {
            return;
        }
        // Fractions map onto the span between the caps. With trackLength 300 and cornerRadius 5,
        // fraction 0 gives x = -145 and fraction 1 gives x = 145.
        float startItemSpace = -trackLength / 2f + cornerRadius;
        float startX = startItemSpace
                + (trackLength - 2f * cornerRadius) * startFraction;
        float endItemSpace = -trackLength / 2f + cornerRadius;
        float endX = endItemSpace + (trackLength - 2f * cornerRadius) * endFraction;

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);

        canvas.drawRect(startX, -trackThickness / 2f, endX, trackThickness / 2f, paint);

        RectF arcRect = new RectF(-cornerRadius, -cornerRadius,
                cornerRadius, cornerRadius);

        drawRoundedEnd(canvas, paint,
                trackThickness, cornerRadius,
                startX, true, arcRect);
        drawRoundedEnd(canvas, paint,
                trackThickness, cornerRadius,
                endX, false, arcRect);
    }

    @Override
    public void drawTrack(@NonNull Canvas canvas, @NonNull Paint paint) {
        // The track colour combines spec.O00000o with the drawable's current alpha through
        // ColorMixer.applyAlpha.
        int trackAlpha = drawable.getAlpha();
        @IdRef
        int color = ColorMixer.applyAlpha(((LinearProgressIndicatorSpec) spec).O00000o, trackAlpha);
        // The track spans the same inner ends as a 0-to-1 indicator, -145 to 145 in the example
        // above.
        float startX = -trackLength / 2f + cornerRadius;
        float endX = -startX;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);

        canvas.drawRect(startX, -trackThickness / 2f, endX, trackThickness / 2f, paint);

        RectF arcRect = new RectF(-cornerRadius, -cornerRadius,
                cornerRadius, cornerRadius);

        drawRoundedEnd(canvas, paint,
                trackThickness, cornerRadius,
                startX, true, arcRect);
        drawRoundedEnd(canvas, paint,
                trackThickness, cornerRadius,
                endX, false, arcRect);
    }

    /**
     * Draws one cap at cornerX between save and restore, so the caller's canvas is unchanged
     * afterwards. The right end is rotated 180 degrees to reuse the left-facing geometry. The cap
     * is a rectangle of width cornerRadius between the arc centres, plus top and bottom
     * quarter-circle wedges from arcRect.
     */
    public static void drawRoundedEnd(
            Canvas canvas, Paint paint,
            float trackThickness, float cornerRadius,
            float cornerX, boolean shiftToLeft,
            RectF arcRect) {
        canvas.save();
        canvas.translate(cornerX, 0);
        if (!shiftToLeft) {
            canvas.rotate(180);
        }

        float arcRectLeft = -trackThickness / 2f + cornerRadius;
        float arcRectRight = trackThickness / 2f - cornerRadius;

        canvas.drawRect(-cornerRadius, arcRectLeft, 0, arcRectRight, paint);

        // This inner save keeps the top arc's translation from adding to the bottom arc's.
        canvas.save();
        canvas.translate(0, arcRectLeft);
        canvas.drawArc(arcRect, 180, 90, true, paint);
        canvas.restore();

        canvas.translate(0, arcRectRight);
        canvas.drawArc(arcRect, 180, -90, true, paint);
        canvas.restore();

    }

    @Override
    public int getOpacity() {
        return -1;
    }
}
