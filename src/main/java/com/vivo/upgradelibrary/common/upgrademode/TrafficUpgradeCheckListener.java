/*
 * Passes the traffic-upgrade checkbox state to the helper's UpgradeState and logs each change;
 * when the helper has no controller, the state is only logged.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.common.log.Log2;

public final class TrafficUpgradeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UpgradeDialogHelper helper;

    public TrafficUpgradeCheckListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        Log2.info("UpgradeDialogHelper", "onCheckedChanged " + flag);
        if (helper.upgradeController != null) {
            // The controller keeps the state; nothing is persisted in this class.
            helper.upgradeController.setTrafficUpgradeCheckState(flag);
        }
    }
}
