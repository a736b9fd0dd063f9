package com.vivo.upgradelibrary.common.interfaces;

/**
 * Toast 回调，返回 false 时不显示
 */
public interface ToastListener {
    boolean onShowToast(int toastType);
}
