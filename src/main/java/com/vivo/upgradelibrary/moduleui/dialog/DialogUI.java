/*
 * Covers setup, refresh, show and dismiss, progress updates, resume, stop, home press, state
 * saving and destroy, with an option to remove pending messages.
 */
package com.vivo.upgradelibrary.moduleui.dialog;

/**
 * 升级弹框界面，由 VivoUpgradeActivityDialog 按其生命周期驱动
 */
public interface DialogUI {
    void initDialog();

    void updateDialog();

    void showDialog();

    void dismissDialog();

    void updateProgress(int progress);

    void onResume();

    void onStop();

    void clickHome();

    void saveDialogInfo();

    void onDestroy(boolean isRemoveMessages);
}
