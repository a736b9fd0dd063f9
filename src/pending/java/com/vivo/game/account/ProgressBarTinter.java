/*
 * Rebuilds a ProgressBar's drawables from its styled attributes. applyStyle reads the
 * indeterminate and progress drawables, and tintDrawable walks wrapped and layered drawables
 * recursively, replacing each bitmap with a rounded shape that paints the bitmap through a shader.
 * Layers with the progress or secondaryProgress id are wrapped in horizontal ClipDrawables, so the
 * bar's level sets their visible width. Indeterminate animation frames are rebuilt the same way
 * and set to full level.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarTinter {
    // don't change the order of this array
    public static final int[] ATTRS = new int[] {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };
    public final ProgressBar progressBar;
    /**
     * The first bitmap found during tinting; later bitmaps never replace it, and it stays null if
     * no BitmapDrawable is met.
     */
    public Bitmap tileBitmap;

    public ProgressBarTinter(ProgressBar view) {
        progressBar = view;
    }

    private Shape createRoundRectShape() {
        float roundness = 5f;
        // Eight values give an x and y radius for each of the four corners, all 5 px; the null
        // inner rectangle makes the shape solid.
        float[] roundnessArray = { roundness, roundness, roundness, roundness, roundness, roundness,
                roundness, roundness };
        return new RoundRectShape(roundnessArray, null, null);
    }

    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        TypedArrayWrapper t = TypedArrayWrapper.obtainWithDefaults(progressBar.getContext(),
                attrs, ATTRS, defStyleAttr, 0);
        // Indices 0 and 1 follow the order of ATTRS.
        Drawable indeterminateDrawable = t.getDrawableCompat(0);
        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(tintAnimation(indeterminateDrawable));
        }
        Drawable progressDrawable = t.getDrawableCompat(1);
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(tintDrawable(progressDrawable, false));
        }
        // The typed array is released only after both reads, because it must not be used once
        // recycled.
        t.recycle();
    }

    private Drawable tintDrawable(Drawable drawable, boolean clip) {
        if (drawable instanceof WrappedDrawable) {
            WrappedDrawable wrappedDrawable = (WrappedDrawable) drawable;
            Drawable inner = wrappedDrawable.getWrappedDrawable();
            if (inner != null) {
                // The tinted child is put back into the same wrapper, which the final return hands
                // back.
                wrappedDrawable.setWrappedDrawable(tintDrawable(inner, clip));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            // The tinted children go into a new LayerDrawable, and each layer's id is then copied
            // over so the ProgressBar can still find its progress layers by id.
            final int N = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[N];

            for (int i = 0; i < N; i++) {
                int id = background.getId(i);
                // Only the progress and secondaryProgress layers are clipped; other layers, such
                // as the background, are left at full width.
                outDrawables[i] = tintDrawable(background.getDrawable(i),
                        ((id == android.R.id.progress) || (id == android.R.id.secondaryProgress)));
            }

            LayerDrawable newBg = new LayerDrawable(outDrawables);

            for (int i = 0; i < N; i++) {
                newBg.setId(i, background.getId(i));
            }

            return newBg;
        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap tileBitmap = bitmapDrawable.getBitmap();
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }

            final ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());
            // REPEAT tiles the bitmap across the width, and CLAMP repeats its edge pixels
            // vertically.
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap,
                    Shader.TileMode.REPEAT,
                    Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // The original paint's colour filter is copied, so any tint on the source bitmap is
            // kept.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // A left-gravity horizontal clip shows level/10000 of the width; for example, level
            // 5000 shows the left half.
            return (clip) ? new ClipDrawable(shapeDrawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL) : shapeDrawable;
        }

        return drawable;
    }

    private Drawable tintAnimation(final Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            final AnimationDrawable animation = (AnimationDrawable) drawable;
            final int N = animation.getNumberOfFrames();
            final AnimationDrawable newAnimation = new AnimationDrawable();
            // The one-shot flag and each frame's duration carry over, so the rebuilt animation
            // plays as the original did.
            newAnimation.setOneShot(animation.isOneShot());

            for (int i = 0; i < N; i++) {
                Drawable frame = tintDrawable(animation.getFrame(i), true);
                // Level 10000 is the maximum, so clipped frames show their full width.
                frame.setLevel(10000);
                newAnimation.addFrame(frame, animation.getDuration(i));
            }

            newAnimation.setLevel(10000);
            return newAnimation;
        }

        // Drawables that are not AnimationDrawables are returned unchanged.
        return drawable;
    }

    public Bitmap getTileBitmap() {
        return tileBitmap;
    }
}
