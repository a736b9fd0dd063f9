/*
 * Exit button of the force mode low disk space dialog. A click exits the host app via
 * ExtendUtils.exitApp with the stored callback. It sends no event report and does no explicit
 * dismiss.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 强制模式，磁盘空间不足弹框退出按钮
 */
public final class LowDiskClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public final OnExitApplicationCallback callback;
    public LowDiskClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper, OnExitApplicationCallback paramOnExitApplicationCallback) {
        this.helper = paramNormalUpgradeDialogHelper;
        this.callback = paramOnExitApplicationCallback;
    }

    @Override
    public void onClick(View paramView) {
        ExtendUtils.exitApp(false, callback);
    }

}
