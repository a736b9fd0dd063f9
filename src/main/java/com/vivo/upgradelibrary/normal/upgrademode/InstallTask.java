/*
 * Runs after a download finishes and picks how to install the file at filePath. When the
 * optimal-install route applies and an InstallOptimal bridge is registered, it builds
 * InstallToolsImp for the file. It then either starts that install at once or posts an
 * InstallTipsTask to the upgrade's handler. Otherwise it shows the install dialog, installs
 * through the helper with the dispatcher as fallback, or uses the dispatcher alone. If
 * canInstallOptimal is true but no bridge is registered, nothing happens after the dialogs are
 * dismissed.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallToolsImp;

public final class InstallTask implements Runnable {
   public final NormalUpgrade upgrade;
   public final String filePath;

   public InstallTask(NormalUpgrade upgrade, String filePath) {
      this.upgrade = upgrade;
      this.filePath = filePath;
   }

   /**
    * Closes any open upgrade dialogs before choosing one of three install
    * paths.
    */
   public final void run() {
      UpgradeDialogHelper.dismissDialog();
      if(this.upgrade.canInstallOptimal()) {
         if(ModuleBridgeManager.getInstance().getInstallOptimal() != null) {
            // The tools receive the context, the local file path and the filename from the update
            // info.
            InstallToolsImp installTools = new InstallToolsImp(this.upgrade.mContext, this.filePath, this.upgrade.mAppUpdateInfo.filename);
            AppLifecycleBridge lifecycle = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
            // When the lifecycle bridge reports foreground, startInstall(true) runs on the current
            // thread. A null bridge or a background state instead defers to InstallTipsTask on the
            // handler.
            if(lifecycle != null && lifecycle.isInForeground()) {
               Log2.info("BaseNormalUpgrade", "this app was background, do install silent now");
               installTools.startInstall(true);
            } else {
               // Posting hands InstallTipsTask this task and the prepared tools, so the tips step
               // runs on the handler's thread.
               this.upgrade.mHandler.post(new InstallTipsTask(this, installTools));
            }
         }
      } else if(UpgradeStateChecker.canStartUpgrade()) {
         AppLifecycleBridge lifecycle = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
         // With no lifecycle bridge, or not in foreground, the user gets the install dialog and no
         // install is attempted.
         if(lifecycle == null || !lifecycle.isInForeground()) {
            boolean showExitButton = ExtendUtils.isOverseas() && !UpgradeModleBuilder.getIsReomveExitSetupButton();
            this.upgrade.mListener.showInstallDialog(this.filePath, showExitButton);
            return;
         }

         // In foreground, the helper is tried first; the dispatcher runs only if the helper
         // returns false.
         if(!this.upgrade.mInstallHelper.doInstall(this.filePath, -1)) {
            this.upgrade.mInstallDispatcher.doInstall(this.filePath, -1);
            return;
         }
      } else {
         // When an upgrade may not start, the dispatcher installs directly with no dialog.
         this.upgrade.mInstallDispatcher.doInstall(this.filePath, -1);
      }

   }
}
