/*
 * Gives a custom dialog its view to set up, plus a hook to refresh it.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.view.View;

/**
 * 自定义弹框回调：弹框视图创建后和刷新时调用
 */
public interface DialogListener {
    void initDialog(View dialogView);

    void updateDialog();
}
