/*
 * Pairs a start signal with a finish signal that reports success as a boolean.
 */
package com.vivo.upgradelibrary.common.interfaces;

/**
 * 安装状态回调
 */
public interface OnInstallCallback {
    void onInstallStart();

    void onInstallFinished(boolean success);
}
