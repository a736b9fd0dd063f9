/*
 * Upgrade mode that downloads silently and leaves installing to the SilentInstallManager
 * singleton. prepareUpgrade starts silentDownload. A successful download, or a file that already
 * exists for a non-ignored version, records the APK path and a pending flag gated by
 * isPowerSufficient. Battery, network, cancel and disk problems are reported as UpGradeState
 * values through callBackUpgradeState.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.SilentInstallManager;
import com.vivo.upgradelibrary.upmode.UpGradeState;

public class SlientDownloadAndSlientUpgrade extends BaseUpgrade {

   public static final String TAG = "SlientDownloadAndSlientUpgrade";

   public SlientDownloadAndSlientUpgrade(BaseUpgrade.UpgradeBuilder builder) {
      super(builder);
      Log2.info("SlientDownloadAndSlientUpgrade", "SlientDownloadAndSlientUpgrade");
   }

   /**
    * Returns false with no callback when the progress limit equals 50. Otherwise it checks the
    * battery, and a low battery sends CANCELED_WITH_LOW_POWER before returning false.
    */
   private boolean isPowerSufficient() {
      if(UpgradeState.getProgressLimit() == 50) {
         return false;
      } else if(ExtendUtils.isBatteryAvailable(this.mContext)) {
         return true;
      } else {
         Log2.info("SlientDownloadAndSlientUpgrade", "low power now, cancel install");
         this.callBackUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
         return false;
      }
   }

   /**
    * Checks only the battery, not the progress limit; a low battery reports
    * CANCELED_WITH_LOW_POWER and stops the upgrade.
    */
   public boolean checkCanContinueUpgrade() {
      if(!ExtendUtils.isBatteryAvailable(this.mContext)) {
         Log2.info("SlientDownloadAndSlientUpgrade", "low power now, cancel upgrade");
         this.callBackUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
         return false;
      } else {
         return true;
      }
   }

   public void dealDownloadFileExist(String filePath) {
      // Unlike the notify mode, there is no UpgradeState.isEnabled early return; super always runs
      // first.
      super.dealDownloadFileExist(filePath);
      Log2.info("SlientDownloadAndSlientUpgrade", "dealDownloadFileExist " + filePath);
      if(ExtendUtils.DialogIgnoreStore.isIgnored(this.mAppUpdateInfo)) {
         Log2.info("SlientDownloadAndSlientUpgrade", "file exist but upgrade is stop because Ignore Version");
      } else {
         this.installWhenFileExist(filePath);
      }

   }

   public void dealNoneNetWorkBeforeDownload() {
      super.dealNoneNetWorkBeforeDownload();
      Log2.info("SlientDownloadAndSlientUpgrade", "handle none network");
      // After base handling, a missing network before download is reported as
      // CANCELED_WITH_NONE_NETWORK.
      this.callBackUpgradeState(UpGradeState.CANCELED_WITH_NONE_NETWORK);
   }

   public int getUpgradeLevel() {
      return 8;
   }

   public void installAfterDownload(String filePath) {
      super.installAfterDownload(filePath);
      Log2.info("SlientDownloadAndSlientUpgrade", "installAfterDownload");
      // The pending flag is false when power is insufficient, but the path is still recorded; a
      // low battery also triggers a low-power callback.
      SilentInstallManager.getInstance().setInstallPending(this.isPowerSufficient());
      SilentInstallManager.getInstance().setApkPath(filePath);
   }

   public void installWhenFileExist(String filePath) {
      // Same recording as installAfterDownload; only the log text differs.
      super.installWhenFileExist(filePath);
      Log2.info("SlientDownloadAndSlientUpgrade", "installWhenFileExist " + filePath);
      SilentInstallManager.getInstance().setInstallPending(this.isPowerSufficient());
      SilentInstallManager.getInstance().setApkPath(filePath);
   }

   public void onDownloadCancel() {
      Log2.info("SlientDownloadAndSlientUpgrade", "onDownloadCanceled");
      // A cancelled download is reported with the download-failed state.
      this.callBackUpgradeState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
   }

   public void onDownloadFailed(DownloadState state) {
      if(state == null) {
         Log2.info("SlientDownloadAndSlientUpgrade", "download state is null");
      } else {
         Log2.info("SlientDownloadAndSlientUpgrade", "onDownloadFailed:" + state.getMessage() + " code:" + state.getCode());
         // Maps failure codes to callbacks: for example, code 3 sends CANCELED_WITH_LOW_DISK. Code
         // 6 only logs, code 22 goes to onPatchCombineFailed, and any other code only logs.
         switch(state.getCode()) {
         case 2:
            this.callBackUpgradeState(UpGradeState.CANCELED_WITH_NONE_NETWORK);
            return;
         case 3:
            this.callBackUpgradeState(UpGradeState.CANCELED_WITH_LOW_DISK);
            return;
         case 6:
            Log2.info("SlientDownloadAndSlientUpgrade", "onDownloadSuccess,but md5 is error");
            return;
         case 22:
            this.onPatchCombineFailed(state.getCode());
            return;
         default:
            Log2.info("SlientDownloadAndSlientUpgrade", "downloadFailed" + state.toString());
         }
      }
   }

   public void onDownloadSuccess(String filePath) {
      Log2.info("SlientDownloadAndSlientUpgrade", "onDownloadSuccess: file path is " + filePath);
      // Success chains straight into installAfterDownload, so the path and pending flag are set
      // right after the download ends.
      this.installAfterDownload(filePath);
   }

   /**
    * Progress updates are ignored in this mode.
    */
   public void onProgressUpdate(float progress) {
   }

   public void prepareDownload() {
      Log2.info("SlientDownloadAndSlientUpgrade", "prepareDownload");
   }

   public void prepareUpgrade(boolean forceUpgrade) {
      Log2.info("SlientDownloadAndSlientUpgrade", "prepareUpgrade");
      this.silentDownload("SlientDownloadAndSlientUpgrade", forceUpgrade);
   }
}
