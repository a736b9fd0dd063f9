/*
 * Posted by InstallTask to the upgrade's handler. It passes the prepared install tools to the
 * InstallOptimal bridge through onApkDownloadEnd.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallToolsImp;
import com.vivo.upgradelibrary.upmode.InstallOptimal;

public final class InstallTipsTask implements Runnable {
   public final InstallTask task;
   public final InstallToolsImp apkInfo;

   public InstallTipsTask(InstallTask task, InstallToolsImp apkInfo) {
      this.task = task;
      this.apkInfo = apkInfo;
   }

   public final void run() {
      Log2.info("BaseNormalUpgrade", "this app was foreground, prepare show install tips dialog");
      // The bridge is read anew when the task runs, not when it was posted; if it is null by then,
      // the task does nothing beyond logging.
      InstallOptimal optimal = ModuleBridgeManager.getInstance().getInstallOptimal();
      if(optimal != null) {
         optimal.onApkDownloadEnd(this.apkInfo);
      }

   }
}
