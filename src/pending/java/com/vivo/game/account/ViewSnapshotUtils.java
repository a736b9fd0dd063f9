/*
 * Builds an ImageView that shows a bitmap of a view, drawn in the coordinate space of a root
 * ViewGroup and placed at the view's bounds within that root. To draw a detached view,
 * drawViewToBitmap moves it into the root's overlay and afterwards puts it back at its old index
 * in its parent. It also scales the image down to fit a pixel budget. MatrixEvaluator and
 * mergeAnimators are helpers for building the animations.
 */
package com.vivo.game.account;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSnapshotUtils {
    /**
     * Pixel budget for one snapshot bitmap; larger bounds are scaled down to fit it.
     */
    public static final int MAX_PIXELS = 1048576;
    public static final boolean SDK_KITKAT = Build.VERSION.SDK_INT >= 19;
    public static final boolean SDK_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= 18;
    public static final boolean SDK_PIE = Build.VERSION.SDK_INT >= 28;

    public static View createViewSnapshot(ViewGroup root, View view, View parent) {
        Matrix matrix = new Matrix();
        // Starts by undoing the parent's scroll so that content scrolled out of view is still
        // placed correctly.
        matrix.setTranslate(-parent.getScrollX(), -parent.getScrollY());
        cv.O00000Oo(view, matrix);
        cv.O00000o0(root, matrix);
        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(bounds);
        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);

        ImageView snapshot = new ImageView(view.getContext());
        // CENTER_CROP lets a downscaled bitmap fill the full-size view bounds.
        snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = drawViewToBitmap(view, matrix, bounds, root);
        if (bitmap != null) {
            snapshot.setImageBitmap(bitmap);
        }
        // Measured and laid out by hand at the rounded bounds, so it has a size and position
        // before it is attached anywhere.
        snapshot.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        snapshot.layout(left, top, right, bottom);
        return snapshot;
    }

    public static Bitmap drawViewToBitmap(View view, Matrix matrix, RectF bounds,
            ViewGroup backgroundHolderParent) {
        boolean usingSurfaceView = false;
        boolean disableAutoCleanup = false;
        if (SDK_KITKAT) {
            // A detached view has to be drawn from inside an attached hierarchy; it borrows the
            // holder's overlay for that.
            usingSurfaceView = !view.isAttachedToWindow();
            if (backgroundHolderParent != null) {
                disableAutoCleanup = backgroundHolderParent.isAttachedToWindow();
            }
        }

        Bitmap bitmap = null;

        ViewGroup viewParent = null;
        int index = 0;

        if (SDK_JELLY_BEAN_MR2 && usingSurfaceView) {
            if (!disableAutoCleanup) {
                // A detached view cannot be drawn without an attached holder, so there is no
                // snapshot.
                return null;
            }
            viewParent = (ViewGroup) view.getParent();
            // Records the child index so the view can go back to the same place in its parent
            // afterwards.
            index = viewParent.indexOfChild(view);
            backgroundHolderParent.getOverlay().add(view);
        }

        int bitmapWidth = Math.round(bounds.width());
        int bitmapHeight = Math.round(bounds.height());
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // scale down so the bitmap holds at most MAX_PIXELS pixels
            float scale = Math.min(1, ((float) MAX_PIXELS) / (bitmapWidth * bitmapHeight));
            bitmapWidth = Math.round(bitmapWidth * scale);
            bitmapHeight = Math.round(bitmapHeight * scale);
            // Moves the bounds' top-left corner to the bitmap origin, then applies the same scale
            // as the bitmap size.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);
            // On API 28 and later, drawing goes through a recorded Picture, and the bitmap is then
            // made from that recording.
            if (SDK_PIE) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        // Undoes the overlay move so the view is back in its original parent at its original
        // index.
        if (SDK_JELLY_BEAN_MR2 && usingSurfaceView) {
            backgroundHolderParent.getOverlay().remove(view);
            viewParent.addView(view, index);
        }

        return bitmap;
    }

    /**
     * Interpolates each of the nine matrix values in a straight line. The same tempMatrix instance
     * is returned on every call and overwritten by the next one.
     */
    public static class MatrixEvaluator implements TypeEvaluator<Matrix> {
        public final float[] startValues = new float[9];
        public final float[] endValues = new float[9];
        public final Matrix tempMatrix = new Matrix();

        @Override
        public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
            startValue.getValues(startValues);
            endValue.getValues(endValues);
            for (int i = 0; i < 9; i++) {
                // endValues is reused in place: first for the difference, then for the result. For
                // example, start 1 and end 3 at fraction 0.25 give 1.5.
                endValues[i] = endValues[i] - startValues[i];
                endValues[i] = startValues[i] + fraction * endValues[i];
            }
            tempMatrix.setValues(endValues);
            return tempMatrix;
        }
    }

    /**
     * Returns the other animator when one of them is null, and null when both are; only two
     * non-null animators get wrapped in an AnimatorSet that plays them together.
     */
    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }
}
