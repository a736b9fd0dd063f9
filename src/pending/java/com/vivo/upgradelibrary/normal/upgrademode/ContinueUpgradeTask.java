package com.vivo.upgradelibrary.normal.upgrademode;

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
      // When an upgrade cannot start, the user gets a download-finished notification instead of an
      // install.
      if(UpgradeChecker.canStartUpgrade()) {
         if(!NormalUpgrade.accessShouldInstallSilently(this.upgrade)) {
            NormalUpgrade.accessUpgradeDialogHelper(this.upgrade).showContinueInstall(this.filePath, ExtendUtils.isOverseas() && !UpgradeModleBuilder.getIsReomveExitSetupButton());
         } else if(!NormalUpgrade.accessBackgroundInstaller(this.upgrade).install(this.filePath, -1)) {
            this.upgrade.installFallback.install(this.filePath, -1);
         }
      } else {
         NormalUpgrade.accessDownloadNotifier(this.upgrade).notifyDownloaded(this.filePath);
      }

   }
}
