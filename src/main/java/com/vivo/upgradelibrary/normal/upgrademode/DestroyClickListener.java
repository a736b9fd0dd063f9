/*
 * Cancel button of the install prompt: reports a result event with a false flag for the helper's
 * controller, then dismisses the shared upgrade dialog.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 退出
 */
public final class DestroyClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public DestroyClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper) {
        this.helper = paramNormalUpgradeDialogHelper;
    }

    @Override
    public void onClick(View paramView) {
        ExtendUtils.reportEventWithResult("00009|165", this.helper.upgradeController, false);
        // Nothing is installed or scheduled, so the downloaded package stays untouched.
        UpgradeDialogHelper.dismissDialog();
    }
}
