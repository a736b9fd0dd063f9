/*
 * Saves the app store dialog's no-remind checkbox state in preferences and reports the toggle,
 * using the helper's shared showCount as the report counter.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class NoRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UpgradeDialogHelper helper;

    public NoRemindCheckListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        // The preference is written on every toggle, even after reporting has stopped.
        PrefsManager.getPrefs().putBoolean("vivo_upgrade_pref_normal_mode_no_remind", flag);
        // report at most five toggles per dialog
        if (UpgradeDialogHelper.getShowCount(helper) < 5) {
            ExtendUtils.reportUpgradeStateEvent("00026|165", helper.upgradeController, flag, null, -1);
            // showAppStoreDialog resets showCount to 0, so the limit starts over each time that
            // dialog is shown.
            UpgradeDialogHelper.incrementShowCount(helper);
            Log2.info("UpgradeDialogHelper", "appStore mReportCount" + UpgradeDialogHelper.getShowCount(helper));
        }
    }
}
