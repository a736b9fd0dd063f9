/*
 * Covers starting, showing, dismissing and removing the upgrade dialog, querying whether it is
 * active or in the foreground, storage permission requests answered through a BooleanListener, and
 * progress pushes.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * 升级对话框的生命周期桥接，由界面模块实现
 */
public interface DialogBridge {
    void startDialog();

    void recoverActivity();

    void tryRecoverUpgrade();

    void destroyDialog();

    void requestShowDialog();

    void requestDismissDialog();

    void removeDialog();

    boolean isDialogActive();

    boolean isDialogForeground();

    void setStopQuery(boolean stop);

    void requestStoragePermission(String[] permissions, BooleanListener listener);

    void requestProgressUpdate(int progress);
}
