/*
 * Install button handler. It reports a click event, then asks the controller to install the
 * package at the stored path if that file still exists. If the file is gone, it reports dialog
 * event 8 with its resource string instead. The dialog is dismissed in both cases.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * Listener for install button.
 */
public final class InstallClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public final String filePath;
    public InstallClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper, String paramString) {
        this.helper = paramNormalUpgradeDialogHelper;
        this.filePath = paramString;
    }

    @Override
    public void onClick(View paramView) {
        ExtendUtils.reportEventWithResult("00007|165", this.helper.upgradeController, false);

        // Existence is checked at click time, so a file deleted after the dialog was built takes
        // the error branch.
        if (PathManager.getInstance().fileExists(filePath)) {
            // A null controller skips the install without any report, while the dialog still
            // closes below.
            if (this.helper.upgradeController != null) {
                this.helper.upgradeController.installByorder(filePath);
            }
        } else {
            UpgradeDialogHelper dialogHelper = this.helper;
            dialogHelper.reportDialogEvent(dialogHelper.getResourceString(8), 8);
        }

        UpgradeDialogHelper.dismissDialog();
    }
}
