/*
 * A single hook with no arguments and no result.
 */
package com.vivo.upgradelibrary.common.interfaces;

/**
 * 退出应用回调
 */
public interface OnExitApplicationCallback {
    void onExitApplication();
}
