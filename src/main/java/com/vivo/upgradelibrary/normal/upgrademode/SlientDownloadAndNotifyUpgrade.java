/*
 * Upgrade mode that downloads in the background and then installs with notification.
 * prepareUpgrade starts silentDownload. When the file already exists and the version is not
 * ignored, installWhenFileExist hands the work to a DownloadAndNotifyRunnable on the shared thread
 * pool. installByorder tries the install helper, then AppStoreInstall, then the dispatcher.
 * NormalUpgradeDialogHelper reports event 51 when either installer supports installing. Static
 * accessors expose the allow-check, install helper, silent installer and notifier to other code in
 * the package.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstall;
import com.vivo.upgradelibrary.utils.ThreadPool;
import java.util.concurrent.ExecutorService;

public class SlientDownloadAndNotifyUpgrade extends BaseUpgrade {

   public static final String TAG = "SlientDownloadAndNotifyUpgrade";
   /**
    * Built in the constructor from the context and update info; it is the second installer tried
    * in installByorder.
    */
   public AppStoreInstall silentInstaller;
   /**
    * Created with this upgrade; installByorder uses it to report dialog event 51.
    */
   public NormalUpgradeDialogHelper notifier;

   public SlientDownloadAndNotifyUpgrade(BaseUpgrade.UpgradeBuilder builder) {
      super(builder);
      Log2.info("SlientDownloadAndNotifyUpgrade", "SlientDownloadAndNotifyUpgrade constructor");

      this.silentInstaller = new AppStoreInstall(this.mContext, this.mAppUpdateInfo);
      this.notifier = new NormalUpgradeDialogHelper(this.mContext, this);
   }

   /**
    * Delegates to isUpgradeAllowed on the given instance.
    */
   public static boolean accessCanInstallNow(SlientDownloadAndNotifyUpgrade upgrade) {
      return upgrade.isUpgradeAllowed();
   }

   public static InstallManager accessInstallHelper(SlientDownloadAndNotifyUpgrade upgrade) {
      return upgrade.mInstallHelper;
   }

   public static AppStoreInstall accessSilentInstaller(SlientDownloadAndNotifyUpgrade upgrade) {
      return upgrade.silentInstaller;
   }

   public static NormalUpgradeDialogHelper accessNotifier(SlientDownloadAndNotifyUpgrade upgrade) {
      return upgrade.notifier;
   }

   /**
    * Returns true unconditionally, so this mode never stops an upgrade for battery level, unlike
    * the silent-install mode below.
    */
   public boolean checkCanContinueUpgrade() {
      return true;
   }

   public void dealDownloadFileExist(String filePath) {
      // When UpgradeState.isEnabled() is true, the method returns before calling super, so no base
      // handling, ignore check or install happens.
      if(UpgradeState.isEnabled()) {
         return;
      } else {
         super.dealDownloadFileExist(filePath);
         // super has already run at this point; an ignored version is only logged and no install
         // task is queued.
         if(ExtendUtils.DialogIgnoreStore.isIgnored(this.mAppUpdateInfo)) {
            Log2.info("SlientDownloadAndNotifyUpgrade", "file exist but upgrade is stop because Ignore Version");
         } else {
            Log2.info("SlientDownloadAndNotifyUpgrade", "dealDownloadFileExist");
            this.installWhenFileExist(filePath);
         }

      }
   }

   /**
    * Adds only a log after the base handling; no state callback is sent here.
    */
   public void dealNoneNetWorkBeforeDownload() {
      super.dealNoneNetWorkBeforeDownload();
      Log2.info("SlientDownloadAndNotifyUpgrade", "handle none network");
   }

   public int getUpgradeLevel() {
      return 2;
   }

   /**
    * Adds only a log after the base handling.
    */
   public void installAfterDownload(String filePath) {
      super.installAfterDownload(filePath);
      Log2.info("SlientDownloadAndNotifyUpgrade", "installAfterDownload");
   }

   public void installByorder(String filePath) {
      // Event 51 is reported with the resource string of the same id, and only if the helper or
      // the silent installer reports support.
      if(this.mInstallHelper.isSupported() || this.silentInstaller.isSupported()) {
         this.notifier.reportDialogEvent(this.notifier.getResourceString(51), 51);
      }

      // Try each installer in turn, falling back to the dispatcher
      if(!this.mInstallHelper.doInstall(filePath, -1) && !this.silentInstaller.doInstall(filePath, -1)) {
         this.mInstallDispatcher.doInstall(filePath, -1);
      }

   }

   public void installWhenFileExist(String filePath) {
      super.installWhenFileExist(filePath);
      Log2.info("SlientDownloadAndNotifyUpgrade", "installWhenFileExist " + filePath);
      // The runnable executes on the ThreadPool executor, not on the calling thread.
      ExecutorService executor = ThreadPool.getExecutor();
      DownloadAndNotifyRunnable downloadAndNotifyRunnable = new DownloadAndNotifyRunnable(this, filePath);
      executor.execute(downloadAndNotifyRunnable);
   }

   /**
    * Cancellation is only logged; no state callback is made.
    */
   public void onDownloadCancel() {
      Log2.info("SlientDownloadAndNotifyUpgrade", "onDownloadCanceled");
   }

   /**
    * A null state is only logged. Every non-null failure, whatever its code, is passed to
    * onPatchCombineFailed before logging.
    */
   public void onDownloadFailed(DownloadState state) {
      if(state == null) {
         Log2.info("SlientDownloadAndNotifyUpgrade", "download state is null");
      } else {
         this.onPatchCombineFailed(state.getCode());
         Log2.info("SlientDownloadAndNotifyUpgrade", "onDownloadFailed:" + state.getMessage() + " code:" + state.getCode());
      }
   }

   /**
    * Success only logs here; the install path is driven through the base class rather than from
    * this callback.
    */
   public void onDownloadSuccess(String filePath) {
      Log2.info("SlientDownloadAndNotifyUpgrade", "onDownloadSuccess: file path is " + filePath);
   }

   /**
    * Progress updates are ignored in this mode.
    */
   public void onProgressUpdate(float progress) {
   }

   public void prepareDownload() {
      Log2.info("SlientDownloadAndNotifyUpgrade", "prepareDownload");
   }

   public void prepareUpgrade(boolean forceUpgrade) {
      Log2.info("SlientDownloadAndNotifyUpgrade", "prepareUpgrade");
      // The class tag and the force flag are passed straight to silentDownload.
      this.silentDownload("SlientDownloadAndNotifyUpgrade", forceUpgrade);
   }
}
