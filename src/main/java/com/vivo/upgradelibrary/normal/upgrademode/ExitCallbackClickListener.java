/*
 * Exit button of the force install dialog. A click exits the host app through ExtendUtils.exitApp
 * with the callback given at construction. It neither reports an event nor dismisses the dialog
 * itself.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 退出Listener.
 */
public final class ExitCallbackClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public final OnExitApplicationCallback callback;
    public ExitCallbackClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper, OnExitApplicationCallback paramOnExitApplicationCallback) {
        this.helper = paramNormalUpgradeDialogHelper;
        this.callback = paramOnExitApplicationCallback;
    }

    @Override
    public void onClick(View paramView) {
        ExtendUtils.exitApp(false, callback);
    }
}
