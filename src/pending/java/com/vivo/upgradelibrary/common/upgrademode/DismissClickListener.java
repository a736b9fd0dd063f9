package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * Dismiss button of the app store dialog. It reports the event and closes the dialog without any
 * other action.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public DismissClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        ExtendUtils.reportUpgradeEvent("00027|165", helper.upgradeController, null);
        UpgradeDialogHelper.dismissDialog();
    }
}
