/*
 * Handles the left OK button of the dialog shown during a download. It logs the click, dismisses
 * the dialog and then asks the controller to continue the download in the background.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;

/**
 * 左侧OK处理
 */

public final class LeftOkClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;

    public LeftOkClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(final View v) {
        Log2.debug("UpgradeDialogHelper", "showNormalDialogWhenDownload LEFT_OK clicked");
        UpgradeDialogHelper.dismissDialog();
        helper.upgradeController.switchDownloadToBack();
    }
}
