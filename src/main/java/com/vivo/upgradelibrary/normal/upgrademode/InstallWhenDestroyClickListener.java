/*
 * Install-later option. After a click report, it stores the package path in the
 * SilentInstallManager singleton and marks an install as pending, rather than installing now. A
 * missing file reports dialog event 8 as InstallClickListener does. The dialog is dismissed either
 * way.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.SilentInstallManager;

/**
 * Listener for install when destory.
 */
public final class InstallWhenDestroyClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public final String filePath;
    public InstallWhenDestroyClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper, String paramString) {
        this.helper = paramNormalUpgradeDialogHelper;
        this.filePath = paramString;
    }

    @Override
    public void onClick(View paramView) {
        ExtendUtils.reportEventWithResult("00008|165", this.helper.upgradeController, false);
        Log2.info("NormalUpgradeDialogHelper", "user choose to install when destroy");
        if (PathManager.getInstance().fileExists(filePath)) {
            // The path is stored before the pending flag is raised, and both live in the shared
            // singleton instead of this listener.
            SilentInstallManager.getInstance().setApkPath(this.filePath);
            // No install starts here; the pending flag is all this click leaves behind for the
            // silent install manager.
            SilentInstallManager.getInstance().setInstallPending(true);
        } else {
            UpgradeDialogHelper dialogHelper = this.helper;
            dialogHelper.reportDialogEvent(dialogHelper.getResourceString(8), 8);
        }

        UpgradeDialogHelper.dismissDialog();
    }
}
