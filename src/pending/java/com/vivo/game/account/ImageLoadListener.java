/*
 * Callback receiving the loaded bitmap, its ImageAware target and LoadedFrom source.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;

import com.vivo.imageloader.core.assist.LoadedFrom;

/**
 * ImageLoadListener
 */
public interface ImageLoadListener {
    void onLoadingComplete(Bitmap loadedBitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
