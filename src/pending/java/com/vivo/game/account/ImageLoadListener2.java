/*
 * Callback contract for image loads through an HttpConnector: onLoaded delivers a bitmap, and
 * onLoadFailed delivers a message, each with the caller's tag and a status code.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;

public interface ImageLoadListener2 {
    static final int STATUS_FAILED = 202;
    static final int STATUS_LOADED = 202;
    static final int STATUS_LOADING = 201;
    static final int MAX_LOAD_COUNT = 300;
    
    public void onLoaded(HttpConnector connector, Object tag, int status, Bitmap bitmap);
    
    public void onLoadFailed(HttpConnector connector, Object tag, int status, String message);
}
