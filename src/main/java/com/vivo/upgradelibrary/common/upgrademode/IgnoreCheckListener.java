/*
 * Saves the state of the "ignore this version" checkbox. Each toggle stores the checked flag
 * against the vercode of the controller's current update info, and does nothing when no info is
 * loaded.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 忽略本次选择监听
 */

public final class IgnoreCheckListener implements CompoundButton.OnCheckedChangeListener {


    public final UpgradeDialogHelper helper;

    public IgnoreCheckListener(UpgradeDialogHelper helper) {

        this.helper = helper;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {

        final AppUpdateInfo temp = helper.upgradeController.getAppupdateInfo();
        // The ignore state is keyed by version code, so it cannot be stored without update info.
        if (temp != null) {
            ExtendUtils.DialogIgnoreStore.setIgnoreState(b, temp.vercode);
        }
    }
}
