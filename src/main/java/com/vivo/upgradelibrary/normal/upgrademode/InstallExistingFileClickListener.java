/*
 * Click listener for installing an APK that is already downloaded. It reports the click, then
 * installs the file through the upgrade controller if it still exists at apkPath. Otherwise it
 * reports dialog event 8 with that event's resource string. The dialog is closed in both cases.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class InstallExistingFileClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;
    public final String apkPath;

    public InstallExistingFileClickListener(NormalUpgradeDialogHelper dialogHelper, String apkPath) {
        this.dialogHelper = dialogHelper;
        this.apkPath = apkPath;
    }

    @Override
    public final void onClick(View view) {
        ExtendUtils.reportEventWithResult("00007|165",
                dialogHelper.upgradeController, false);
        // Existence is checked at click time, since the file can be gone by the time the dialog
        // button is pressed.
        if (PathManager.getInstance().fileExists(apkPath)) {
            dialogHelper.upgradeController
                    .installWhenFileExist(apkPath);
        } else {
            dialogHelper.reportDialogEvent(dialogHelper.getResourceString(8), 8);
        }

        UpgradeDialogHelper.dismissDialog();
    }
}
