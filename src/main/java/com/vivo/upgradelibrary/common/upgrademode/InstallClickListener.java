/*
 * Handles the install button. It reports the click, passes progress -1000 to the dialog helper and
 * closes the dialog. It then installs the file named by packageName if the path manager finds it,
 * and otherwise reports a dialog event built from resource string 8.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.install.Installer;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 安装按钮处理
 */

public final class InstallClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;
    public final String packageName;

    public InstallClickListener(UpgradeDialogHelper helper, String packageName) {
        this.helper = helper;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(final View v) {
        ExtendUtils.reportEventWithResult("00007|165", helper.upgradeController, false);
        UpgradeDialogHelper.showProgress(-1000);
        UpgradeDialogHelper.dismissDialog();
        if (PathManager.getInstance().fileExists(packageName)) {
            // A new Installer is built on every click from the controller's current update info,
            // and it receives -1 as its second argument.
            final Installer installer = new Installer(helper.context, helper.upgradeController.getAppupdateInfo());
            installer.doInstall(packageName, -1);
        } else {
            helper.reportDialogEvent(helper.getResourceString(8), 8);
        }
    }
}
