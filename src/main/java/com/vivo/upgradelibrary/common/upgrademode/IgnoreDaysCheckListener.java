/*
 * Saves in shared preferences the user's choice to mute the normal-mode dialog for a number of
 * days, writing on every toggle of the checkbox.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;

public final class IgnoreDaysCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UpgradeDialogHelper helper;

    public IgnoreDaysCheckListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        // Checking stores the configured day count together with the current time, which marks the
        // start of the ignore window.
        if (flag) {
            PrefsManager.getPrefs().putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", UpgradeModleBuilder.getsIgnoreDays());
            PrefsManager.getPrefs().putLong("vivo_upgrade_pref_normal_mode_ignore_start_time", System.currentTimeMillis());
            Log2.info("UpgradeDialogHelper", "onCheckedChanged ignore days:" + UpgradeModleBuilder.getsIgnoreDays());
            return;
        }
        // Unchecking writes -1 to mean no ignore window, and records the current time under a
        // separate last-used key instead.
        PrefsManager.getPrefs().putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
        PrefsManager.getPrefs().putLong("vivo_upgrade_pref_normal_mode_lastest_used_time", System.currentTimeMillis());
    }
}
