/*
 * Holds one UpGradeState together with its BaseUpgrade so the state callback can be invoked later;
 * run() logs the state and passes it to the onUpgradeCallBack of BaseUpgrade.getStateCallBack.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.upmode.UpGradeState;

public final class UpgradeCallbackRunnable implements Runnable {
    public final BaseUpgrade upgradeManager;
    public final UpGradeState upgradeState;

    public UpgradeCallbackRunnable(BaseUpgrade upgradeManager, UpGradeState upgradeState) {
        this.upgradeManager = upgradeManager;
        this.upgradeState = upgradeState;
    }

    @Override
    public void run() {
        Log2.info("BaseUpgrade", "callback upgrade state " + upgradeState);
        BaseUpgrade.getStateCallBack(upgradeManager).onUpgradeCallBack(upgradeState);
    }
}
