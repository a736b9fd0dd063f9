package com.vivo.upgradelibrary.normal.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * Runs one silent upgrade check: works out the download time and then starts the download step
 * unless it is deferred.
 */
public final class SilentUpgradeRunnable implements Runnable {
    public final SilentInternalUpgrade upgrade;

    public SilentUpgradeRunnable(SilentInternalUpgrade upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public final void run() {
        // Saves the time of this attempt before any comparison.
        SilentInternalUpgrade.getUpdateInfo8(upgrade).silentCurrentDownTime = System.currentTimeMillis();
        // The key for the current info is built before the pending info is replaced with the saved
        // copy.
        String oldKey = ExtendUtils.buildReportKey(SilentInternalUpgrade.getUpdateInfo9(upgrade),
                SilentInternalUpgrade.getContext4(upgrade));
        SilentInternalUpgrade.setPendingUpdateInfo(upgrade,
                ExtendUtils.readDownloadInfo(SilentInternalUpgrade.getContext5(upgrade)));
        String key = ExtendUtils.buildReportKey(SilentInternalUpgrade.getPendingUpdateInfo(upgrade),
                SilentInternalUpgrade.getContext6(upgrade));
        // An empty key never counts as unchanged, so missing info is always saved fresh.
        if (!TextUtils.isEmpty(key) && key.equals(oldKey)) {
            Log2.info("SilentInternalUpgrade", "download info not change ,do nothing");
            if (SilentInternalUpgrade.getPendingUpdateInfo(upgrade) != null) {
                // For unchanged info the earlier download time is kept, so the waiting period
                // carries across runs.
                SilentInternalUpgrade.getUpdateInfo10(upgrade).silentDownloadTime =
                        SilentInternalUpgrade.getPendingUpdateInfo(upgrade).silentDownloadTime;
            }
        } else {
            Log2.info("SilentInternalUpgrade", "info change, save info and time");
            // Changed info resets the clock to now and is saved, so later runs see it as
            // unchanged.
            SilentInternalUpgrade.getUpdateInfo11(upgrade).silentDownloadTime = System.currentTimeMillis();
            ExtendUtils.saveDownloadInfo(SilentInternalUpgrade.getContext7(upgrade),
                    SilentInternalUpgrade.getUpdateInfo12(upgrade));
            SilentInternalUpgrade.setPendingUpdateInfo(upgrade, SilentInternalUpgrade.getUpdateInfo13(upgrade));
        }
        // When timeout or power save is handled, the download is left for later.
        boolean canHandleTimeoutOrPowerSave = SilentInternalUpgrade.getResumeChecker(this.upgrade).handleTimeoutOrPowerSave();
        if (canHandleTimeoutOrPowerSave) {
            Log2.info("SilentInternalUpgrade",
                    "SilentInternalUpgrade startUpgrade but need downUpdate");
        } else {
            SilentInternalUpgrade.invokeDownloadStep(this.upgrade);
        }
    }
}
