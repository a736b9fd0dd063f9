/*
 * Receives a boolean result over the module bridge; only when it is true does it start the
 * BaseUpgrade download with the prepare flag captured at construction, and a false result does
 * nothing.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.modulebridge.bridge.BooleanListener;

public final class UpgradeCheckCallback implements BooleanListener {
    public final BaseUpgrade upgradeManager;
    public final boolean prepareFlag;

    public UpgradeCheckCallback(BaseUpgrade upgradeManager, boolean prepareFlag) {
        this.upgradeManager = upgradeManager;
        this.prepareFlag = prepareFlag;
    }

    @Override
    public final void onResult(boolean z) {
        if (z) {
            BaseUpgrade.downloadWithFlag(upgradeManager, prepareFlag);
        }
    }
}
