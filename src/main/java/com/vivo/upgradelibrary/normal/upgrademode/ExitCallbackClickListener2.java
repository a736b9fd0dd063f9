/*
 * Click listener that asks the app to exit through ExtendUtils.exitApp with false and the stored
 * callback. Unlike the other exit listeners in this package, it sends no event report and cancels
 * no downloads first.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ExitCallbackClickListener2 implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;

    public final OnExitApplicationCallback exitCallback;

    public ExitCallbackClickListener2(NormalUpgradeDialogHelper dialogHelper,
            OnExitApplicationCallback callback) {
        this.dialogHelper = dialogHelper;
        this.exitCallback = callback;
    }

    @Override
    public final void onClick(View view) {
        ExtendUtils.exitApp(false, exitCallback);
    }
}
