/*
 * Handles the middle cancel button of the prepare dialog. The controller cancels the download
 * first and the dialog is dismissed afterwards.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;

/**
 * 取消
 */

public final class MiddleCancelClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;

    public MiddleCancelClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(final View v) {
        Log2.debug("UpgradeDialogHelper", "prepareDialog MIDDLE_CANCEL clicked");
        helper.upgradeController.cancelDownload();
        UpgradeDialogHelper.dismissDialog();
    }
}
