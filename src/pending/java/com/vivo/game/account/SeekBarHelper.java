/*
 * Adds tick-mark drawing and tick-mark tinting to a SeekBar on top of ProgressBarTinter's
 * behavior. applyStyle reads the thumb, tick mark and tint attributes from the AppCompatSeekBar
 * styleable. The setters update the same fields, and every path ends in applyTickMarkTint, which
 * tints a mutated, wrapped tick mark. The state-change, jump and draw methods take effect only
 * when the SeekBar calls them from its own matching hooks.
 */
package com.vivo.game.account;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar specific implementation of {@link ProgressBarTinter}.
 */

public class SeekBarHelper extends ProgressBarTinter {
    public final SeekBar seekBar;

    public Drawable tickMark;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    /**
     * These flags record whether a tint or mode was set explicitly, so applyTickMarkTint overrides
     * only what was actually given.
     */
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;

    public SeekBarHelper(SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    public void applyStyle(AttributeSet attrs, int defStyle) {
        super.applyStyle(attrs, defStyle);

        TypedArrayWrapper a = TypedArrayWrapper.obtainWithDefaults(seekBar.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyle, 0);
        ViewCompat.saveAttributeDataForStyleable(seekBar,
                seekBar.getContext(), R.styleable.AppCompatSeekBar,
                attrs, a.getTypedArray(), defStyle, 0);

        final Drawable thumb = a.getDrawableCompat(R.styleable.AppCompatSeekBar_android_thumb);
        if (thumb != null) {
            seekBar.setThumb(thumb);
        }

        // The tick mark is installed before its tint attributes are read, so the tint is applied
        // again once both have been read.
        setTickMark(a.getDrawable(R.styleable.AppCompatSeekBar_tickMark));

        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            // -1 stands for no value, and the current mode is the fallback when the value does not
            // parse.
            tickMarkTintMode = DrawableUtils.parseTintMode(a.getInt(
                    R.styleable.AppCompatSeekBar_tickMarkTintMode, -1),
                    tickMarkTintMode);
            hasTickMarkTintMode = true;
        }

        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTint = true;
        }

        // All needed values have already been copied, so the typed array can be released before
        // tinting.
        a.recycle();

        applyTickMarkTint();
    }

    private void applyTickMarkTint() {
        if (tickMark != null && (hasTickMarkTint || hasTickMarkTintMode)) {
            // mutate keeps the tint from spreading to other drawables that share the same constant
            // state.
            tickMark = DrawableCompat.wrap(tickMark.mutate());

            if (hasTickMarkTint) {
                DrawableCompat.setTintList(tickMark, tickMarkTintList);
            }

            if (hasTickMarkTintMode) {
                DrawableCompat.setTintMode(tickMark, tickMarkTintMode);
            }

            // The state is reapplied so that a state-dependent tint list picks the color for the
            // SeekBar's current state.
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    public void setTickMark(@NonNullParam final Drawable tickMark) {
        if (this.tickMark != null) {
            // The old drawable is detached so it no longer invalidates the SeekBar.
            this.tickMark.setCallback(null);
        }
        this.tickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(this.seekBar);
            // The mark starts with the SeekBar's own tint list; an explicit tick-mark tint then
            // overrides it in applyTickMarkTint.
            DrawableCompat.setTintList(tickMark, ViewCompat.getTintList(this.seekBar));
            if (tickMark.isStateful()) {
                tickMark.setState(this.seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        // Invalidates even when the mark was set to null, so a removed mark disappears.
        this.seekBar.invalidate();
    }

    @NonNullParam
    public Drawable getTickMark() {
        return tickMark;
    }

    public void drawableStateChanged() {
        final Drawable drawable = tickMark;
        if (drawable != null && drawable.isStateful()) {
            // setState returns true only when the drawable's appearance changed, and only then is
            // it redrawn.
            if (drawable.setState(seekBar.getDrawableState())) {
                seekBar.invalidateDrawable(drawable);
            }
        }
    }

    @NonNullParam
    public ColorStateList getTickMarkTintList() {
        return tickMarkTintList;
    }

    public void setTickMarkTintList(@NonNullParam ColorStateList tint) {
        tickMarkTintList = tint;
        hasTickMarkTint = true;

        applyTickMarkTint();
    }

    @NonNullParam
    public PorterDuff.Mode getTickMarkTintMode() {
        return tickMarkTintMode;
    }

    public void setTickMarkTintMode(@NonNullParam PorterDuff.Mode tintMode) {
        tickMarkTintMode = tintMode;
        hasTickMarkTintMode = true;

        applyTickMarkTint();
    }

    public void jumpTickMarkToCurrentState() {
        final Drawable d = tickMark;
        if (d != null) {
            d.jumpToCurrentState();
        }
    }

    /**
     * Draws max + 1 marks, and only when max is above 1. Example: width 220 with 10 padding on
     * each side and max 4 gives spacing 50, so marks fall at x 10, 60, 110, 160 and 210 on the
     * vertical center.
     */
    public void drawTickMarks(Canvas canvas) {
        if (tickMark != null) {
            final int count = seekBar.getMax();
            if (count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // A drawable with no intrinsic size reports a negative size, and then the
                // half-size falls back to 1, giving a 2 by 2 bound.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                // The bounds are centered on the origin, so each translation puts a mark's center
                // on its tick position.
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);

                final float spacing = (float) (seekBar.getWidth() - seekBar.getPaddingLeft()
                        - seekBar.getPaddingRight()) / count;
                // The canvas is restored afterwards so these translations do not affect the rest
                // of the SeekBar's drawing.
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
