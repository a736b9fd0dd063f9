/*
 * Continues the pre-download check once Sha256Task has hashed an existing download: a mismatch
 * restarts preparation, and a match skips downloading and hands the file to the manager.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.utils.Sha256Task;

public final class UpgradeMd5CheckCallback implements Sha256Task.OnMd5TaskListener {
    public final BaseUpgrade upgradeManager;
    public final boolean prepareFlag;

    public UpgradeMd5CheckCallback(BaseUpgrade upgradeManager, boolean prepareFlag) {
        this.upgradeManager = upgradeManager;
        this.prepareFlag = prepareFlag;
    }

    @Override
    public final void onMd5Result(String str) {
        // an empty result means the existing file did not match its checksum
        if (TextUtils.isEmpty(str)) {
            Log2.info("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is wrong");
            // Falls back to the normal prepare path with the same flag captured at construction.
            upgradeManager.prepareUpgrade(prepareFlag);
            return;
        }
        Log2.info("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is right");
        // Sets the progress limit to 60 before the existing file is handled.
        UpgradeState.setProgressLimit(60);
        upgradeManager.dealDownloadFileExist(str);
    }
}
