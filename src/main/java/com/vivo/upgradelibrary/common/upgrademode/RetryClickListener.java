/*
 * Handles a retry click by asking the dialog helper to show the upgrade reminder dialog again. It
 * holds no state beyond that helper.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

/**
 * 点击后显示升级弹窗
 */

public final class RetryClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;

    public RetryClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(final View v) {
        helper.showRemindUpgradeDialog();
    }
}
