/*
 * Shrinks a bitmap by scale only when it is wider than the real screen width. Its cache key is
 * built from a fixed id plus the scale.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public class ScaleTransformation extends BitmapTransformation2 {
    public static final int VERSION = 1;
    public static final String TRANSFORMATION_ID =
            "com.vivo.game.image.glide.transformation.ScaleTransformation." + VERSION;

    public float scale = 0.5f;

    public ScaleTransformation() {
    }

    public ScaleTransformation(float scale) {
        this.scale = scale;
    }

    @Override
    public Bitmap transform(
            @NonNull Transformation2 pool,
            @NonNull Bitmap toTransform,
            int outWidth, int outHeight) {
        // outWidth and outHeight are not used. With scale 0.5, a 2000x1000 bitmap on a narrower
        // screen becomes 1000x500, while one no wider than the screen is returned as is.
        if (toTransform.getWidth() > ScreenUtils.getRealScreenWidth()) {
            int width = (int) (toTransform.getWidth() * scale);
            int height = (int) (toTransform.getHeight() * scale);
            toTransform = Bitmap.createScaledBitmap(toTransform, width, height, true);
        }
        return toTransform;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScaleTransformation) {
            ScaleTransformation other = (ScaleTransformation) obj;
            return other.scale == scale;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds scale * 10 to the id's hash, so equal scales always hash alike, as equals requires.
        return (int) (TRANSFORMATION_ID.hashCode() + scale * 10);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Appending the scale to the id keeps bitmaps made with different scales in separate disk
        // cache entries.
        messageDigest.update((TRANSFORMATION_ID + scale).getBytes(Key.CHARSET));
    }
}
