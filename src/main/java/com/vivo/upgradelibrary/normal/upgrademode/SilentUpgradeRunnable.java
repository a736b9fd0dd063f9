/*
 * Starts a silent upgrade. It stamps the current download time and compares the report key of the
 * in-memory update info with the key of the locally saved info. When the keys match it keeps the
 * saved download time; when they differ it saves the current info with a fresh time. It then
 * either stops at the resume checker or continues the upgrade.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class SilentUpgradeRunnable implements Runnable {
    public final SilentInternalUpgrade upgrade;

    public SilentUpgradeRunnable(SilentInternalUpgrade upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public final void run() {
        upgrade.mAppUpdateInfo.silentCurrentDownTime = System.currentTimeMillis();
        String oldKey = ExtendUtils.buildReportKey(upgrade.mAppUpdateInfo,
                upgrade.mContext);
        // pendingUpdateInfo first holds the stored info and is replaced by mAppUpdateInfo in the
        // else branch, so afterwards it matches the info being downloaded.
        upgrade.pendingUpdateInfo = ExtendUtils.readLocalUpgradeInfo(upgrade.mContext);
        String key = ExtendUtils.buildReportKey(upgrade.pendingUpdateInfo,
                upgrade.mContext);
        // An empty key never counts as a match, so it always takes the branch that saves the
        // current info with a new time.
        if (!TextUtils.isEmpty(key) && key.equals(oldKey)) {
            Log2.info("SilentInternalUpgrade", "download info not change ,do nothing");
            if (upgrade.pendingUpdateInfo != null) {
                upgrade.mAppUpdateInfo.silentDownloadTime =
                        upgrade.pendingUpdateInfo.silentDownloadTime;
            }
        } else {
            Log2.info("SilentInternalUpgrade", "info change, save info and time");
            upgrade.mAppUpdateInfo.silentDownloadTime = System.currentTimeMillis();
            ExtendUtils.saveDownloadInfo(upgrade.mContext,
                    upgrade.mAppUpdateInfo);
            upgrade.pendingUpdateInfo = upgrade.mAppUpdateInfo;
        }
        // When handleTimeoutOrPowerSave returns true, the run ends with only a log;
        // upgradeAfterCheck(false) runs only when it returns false.
        boolean canHandleTimeoutOrPowerSave = this.upgrade.resumeChecker.handleTimeoutOrPowerSave();
        if (canHandleTimeoutOrPowerSave) {
            Log2.info("SilentInternalUpgrade",
                    "SilentInternalUpgrade startUpgrade but need downUpdate");
        } else {
            this.upgrade.upgradeAfterCheck(false);
        }
    }
}
