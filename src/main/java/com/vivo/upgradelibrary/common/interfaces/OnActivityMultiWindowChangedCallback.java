/*
 * Receives the affected activity together with its new multi-window flag in a single call.
 */
package com.vivo.upgradelibrary.common.interfaces;

import android.app.Activity;

/**
 * 分屏状态变化回调
 */
public interface OnActivityMultiWindowChangedCallback {
    void onActivityMultiWindowChanged(Activity activity, boolean isInMultiWindowMode);
}
