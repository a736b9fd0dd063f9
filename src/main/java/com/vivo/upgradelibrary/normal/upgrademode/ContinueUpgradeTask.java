/*
 * Runs one install attempt for an already-downloaded file. It checks whether an upgrade may start,
 * and whether the install helper can install. It then either shows the exist-install dialog or
 * installs through the helper. If the helper's doInstall returns false, it falls back to the
 * dispatcher.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ContinueUpgradeTask implements Runnable {
   public final NormalUpgrade upgrade;
   public final String filePath;

   public ContinueUpgradeTask(NormalUpgrade upgrade, String filePath) {
      this.upgrade = upgrade;
      this.filePath = filePath;
   }

   public final void run() {
      // When an upgrade cannot start, the user is offered the install dialog instead of an
      // install.
      if(UpgradeStateChecker.canStartUpgrade()) {
         if(!this.upgrade.mInstallHelper.canInstall()) {
            // The second argument is true only when the build is overseas and the exit-setup
            // button has not been removed through UpgradeModleBuilder.
            this.upgrade.mListener.showExistInstallDialog(this.filePath, ExtendUtils.isOverseas() && !UpgradeModleBuilder.getIsReomveExitSetupButton());
         } else if(!this.upgrade.mInstallHelper.doInstall(this.filePath, -1)) {
            this.upgrade.mInstallDispatcher.doInstall(this.filePath, -1);
         }
      } else {
         // The progress call comes before the dialog call on this branch only.
         UpgradeDialogHelper.showProgress(2200);
         this.upgrade.mListener.showExistInstallDialog(this.filePath, ExtendUtils.isOverseas() && !UpgradeModleBuilder.getIsReomveExitSetupButton());
      }

   }
}
