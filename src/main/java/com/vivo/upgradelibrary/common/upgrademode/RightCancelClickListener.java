/*
 * Handles the right cancel button of the normal-mode dialog shown during a download. It logs the
 * click, cancels the download through the controller and then dismisses the dialog.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;

/**
 * 正常模式，取消下载
 */
public final class RightCancelClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;

    public RightCancelClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(final View v) {
        Log2.debug("UpgradeDialogHelper", "showNormalDialogWhenDownload RIGHT_CANCEL clicked");
        helper.upgradeController.cancelDownload();
        UpgradeDialogHelper.dismissDialog();
    }
}
