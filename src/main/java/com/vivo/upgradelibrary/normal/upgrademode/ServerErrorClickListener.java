/*
 * Exit button of the server busy dialog. A click exits the host app via ExtendUtils.exitApp with
 * the stored callback, with no event report and no explicit dismiss.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 服务器繁忙退出按钮
 */
public final class ServerErrorClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public final OnExitApplicationCallback callback;

    public ServerErrorClickListener(NormalUpgradeDialogHelper normalUpgradeDialogHelper, OnExitApplicationCallback onExitApplicationCallback) {
        this.helper = normalUpgradeDialogHelper;
        this.callback = onExitApplicationCallback;
    }

    @Override
    public void onClick(View paramView) {
        ExtendUtils.exitApp(false, this.callback);
    }
}
