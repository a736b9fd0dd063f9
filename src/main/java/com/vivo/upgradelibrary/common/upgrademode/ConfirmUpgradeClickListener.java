/*
 * Handles the app store dialog's confirm button: it reports event "00024|165" with an empty
 * parameter map, asks the helper's AppStoreGuide to start the store guide, then requests that the
 * dialog be dismissed.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ConfirmUpgradeClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public ConfirmUpgradeClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        ExtendUtils.reportUpgradeStateEventWithParams("00024|165", helper.upgradeController, new java.util.HashMap<String, String>());
        UpgradeDialogHelper.getDialogFactory(helper).startAppStoreGuide();
        UpgradeDialogHelper.dismissDialog();
    }
}
