/*
 * Handles the ignore button. On OS 11 or later, unless mode flag 67108864 or 8 is set, it records
 * a three-day ignore window that starts now. It then reports the click event with the
 * traffic-check setting, closes the dialog and starts the WLAN tip query through the dialog
 * factory.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.utils.RomVersionChecks;
import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;

/**
 * 忽略本次点击处理
 */

public final class IgnoreClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;

    public IgnoreClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(final View v) {
        // 如果是os11，需要添加忽略天数
        if (RomVersionChecks.isOsAtLeast11() && !ModuleFlags.hasFlags(helper.upgradeController.getAppupdateInfo().modeFlag, 67108864)
                && !ModuleFlags.hasFlags(helper.upgradeController.getAppupdateInfo().modeFlag, 8)) {
            // The day count 3 and the click time in epoch milliseconds are written together, and
            // each qualifying click overwrites both.
            PrefsManager.getPrefs().putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", 3);
            PrefsManager.getPrefs().putLong("vivo_upgrade_pref_normal_mode_ignore_start_time", System.currentTimeMillis());
            Log2.debug("UpgradeDialogHelper", "os11 click ignore");
        }
        ExtendUtils.reportEventWithResult("00005|165", helper.upgradeController, helper.needTrafficCheck);
        UpgradeDialogHelper.dismissDialog();
        // The WLAN tip query runs only after the dialog has been dismissed.
        UpgradeDialogHelper.getDialogFactory(helper).startWlanTipQuery();
    }
}
