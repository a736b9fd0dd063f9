/*
 * Recycles a bitmap only on API levels below 26; null or already-recycled bitmaps are ignored.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;
import android.os.Build;

public class BitmapRecycler {
    /**
     * handler recycle bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }
}
