/*
 * Drives the normal, non-forced upgrade flow on top of BaseUpgrade by turning download callbacks
 * into dialog updates through UpgradeDialogHelper. Every dialog action is guarded by a non-null
 * mListener, so the class also runs headless. Progress and error codes are kept in fields:
 * onProgressUpdate stores the percent that the download dialogs redraw from, and onDownloadFailed
 * compares each failure code with the previous one to report repeats. checkCanContinueUpgrade
 * throttles reminders through prefs, either once per day or by a user-chosen number of ignore
 * days. canInstallOptimal is true only after switchDownloadToBack has moved the download to the
 * background.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.format.DateUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public abstract class BaseNormalUpgrade extends BaseUpgrade {

  public static final String TAG = "BaseNormalUpgrade";

  /**
   * Set only by switchDownloadToBack. canInstallOptimal requires it, so the silent install path
   * opens only for downloads that were moved to the background.
   */
  public boolean mDownloadInBackground;

  public UpgradeDialogHelper mListener;
  /**
   * Holds the last reminder time, loaded lazily from prefs by checkCanContinueUpgrade; -1 means it
   * has not been loaded yet.
   */
  public long mLastUsedTime = -1;
  /**
   * Updated by onProgressUpdate even when no listener is attached, so prepareDownload and
   * switchDownloadToBack can redraw the dialog at the current percent.
   */
  public float mProgress;
  /**
   * -1 means no failure has been recorded. onDownloadFailed compares mErrorCode with
   * mLastErrorCode to detect the same failure twice in a row.
   */
  public int mErrorCode = -1;
  public int mLastErrorCode = -1;

  public BaseNormalUpgrade(UpgradeBuilder builder) {
    super(builder);
    Log2.info(TAG, "BaseNormalUpgrade constructor");
  }

  /**
   * Runs on cancel and on success, so a later failure is never counted as a repeat of an older
   * one.
   */
  private void resetErrorCodes() {
    mErrorCode = -1;
    mLastErrorCode = -1;
  }

  //如果是后台下载完则静默安装
  public final boolean canInstallOptimal() {

    // All four checks must pass: the download is in the background, isInstallOptimal is set in the
    // update info, install permission is granted, and an install-optimal bridge is registered. The
    // first check that fails logs and returns false.
    if (!mDownloadInBackground) {
      Log2.info(TAG, "check need install optimal, it's foreground download");
      return false;
    }
    if (!mAppUpdateInfo.isInstallOptimal) {
      Log2.info(TAG, "check need install optimal, not set install optimal");
      return false;
    }
    if (!ExtendUtils.hasInstallPermission(mContext)) {
      Log2.info(TAG, "check need install optimal, not have install silent permission");
      return false;
    }
    if (ModuleBridgeManager.getInstance().getInstallOptimal() == null) {
      Log2.info(TAG, "check need install optimal, install optimal interface is null");
      return false;
    } else {
      Log2.info(TAG, "try install optimal after back download");
      return true;
    }
  }

  public abstract void startInstall();

  /**
   * Unless modeFlag carries bit 67108864, a version the user has marked as ignored stops here;
   * otherwise the existing file is passed to installWhenFileExist.
   */
  @Override
  public void dealDownloadFileExist(String filePath) {
    super.dealDownloadFileExist(filePath);
    Log2.info(TAG, "dealDownloadFileExist");
    //Version Ingore
    if (!ModuleFlags.hasFlags(mAppUpdateInfo.modeFlag, 67108864)
        && ExtendUtils.DialogIgnoreStore.isIgnored(mAppUpdateInfo)) {
      Log2.info(TAG, "file exist but upgrade is stop because Ignore Version");
      return;
    }

    installWhenFileExist(filePath);

  }

  @Override
  public int getUpgradeLevel() {
    return LEVEL_NORMAL_UPGRADE;
  }

  @Override
  public void dealNoneNetWorkBeforeDownload() {
    super.dealNoneNetWorkBeforeDownload();
    Log2.info(TAG, "handle none network");
    // Reports the no-network dialog event using resource string 1 and event id 1.
    if (mListener != null) {
      mListener.reportDialogEvent(mListener.getResourceString(1), 1);
    }
  }

  @Override
  public void installAfterDownload(String filepath) {
    super.installAfterDownload(filepath);
  }

  @Override
  public void installWhenFileExist(String filepath) {
    super.installWhenFileExist(filepath);
  }

  @Override
  public void onDownloadCancel() {
    Log2.info(TAG, "onDownloadCanceled");
    if (mListener != null) {
      UpgradeDialogHelper.dismissDialog();
    }
    // Clears the error history so the next download starts without repeat detection carried over.
    resetErrorCodes();

  }

  @Override
  public void onDownloadFailed(DownloadState downloadState) {

    // Both early returns happen before the code is recorded, so mLastErrorCode keeps its previous
    // value.
    if (downloadState == null) {
      Log2.info(TAG, "download state is null");
      return;
    }
    if(mListener==null){
      return ;
    }
    // Example: two code-2 failures in a row. The first stores 2 in mLastErrorCode at the end; the
    // second finds mErrorCode equal to it and reports event 1.
    mErrorCode = downloadState.getCode();
    Log2.info(TAG,
        "onDownloadFailed:" + downloadState.getMessage() + " code:" + mErrorCode);

    // The codes are treated as follows: 2 means retry, 1 means failed, 21 means install, 23 means
    // the install UI, 3 means low disk, and anything else clears the dialog.
    switch (downloadState.getCode()) {
      case 2:
        UpgradeDialogHelper.showProgress(-1);
        mListener.showNetErrorDialog();
        if (mErrorCode == mLastErrorCode) {
          mListener.reportDialogEvent(mListener.getResourceString(1), 1);
        }
        break;
      case 1:
        UpgradeDialogHelper.showProgress(-4);
        mListener.showServerErrorDialog();
        if (mErrorCode == mLastErrorCode) {
          mListener.reportDialogEvent(mListener.getResourceString(59), 59);
        }
        break;
      case 21:
        // Code 21 hands off to the subclass install path instead of showing an error.
        startInstall();
        break;
      case 23:
        Log2.info(TAG, "onDownloadSuccess, but "+downloadState.getMessage());
        UpgradeDialogHelper.showProgress(2100);
        mListener.showForceUpgradeDialog();
        break;
      case 3:
        UpgradeDialogHelper.showProgress(-2);
        mListener.showLowDiskDialog();

        break;
      // Any other code only dismisses the dialog and logs the state.
      default:
        UpgradeDialogHelper.dismissDialog();
        Log2.info(TAG, "downloadFailed" + downloadState.toString());
    }
    // Recorded after the switch so the comparisons above see the previous failure's code.
    mLastErrorCode = mErrorCode;
  }

  @Override
  public void onDownloadSuccess(String filepath) {
    Log2.info(TAG, "onDownloadSuccess: file path is " + filepath);

    resetErrorCodes();
    if (mListener != null) {
      UpgradeDialogHelper.dismissDialog();
    }
    // stopUpgrade and the abort paths of silentDownload set this flag, so a stopped upgrade never
    // installs even if the download finishes.
    if (UpgradeState.isEnabled()) {
      Log2.info(TAG, "noraml upgrade has stop!");
      return;
    }
    if (mListener != null) {
      UpgradeDialogHelper.showProgress(2200);
    }
    // If the downloaded file is gone, the install is skipped without any message.
    if (!PathManager.getInstance().fileExists(filepath)) {
      return;
    }
    installAfterDownload(filepath);
  }

  @Override
  public void onProgressUpdate(float percent) {
    mProgress = percent;
    if (mListener == null) {
      return;
    }
    // Notification progress is pushed only while the notification is showing; a missing
    // notification bridge counts as not showing.
    boolean isDisplay = ModuleBridgeManager.getInstance().getNotification() != null ?
        ModuleBridgeManager.getInstance().getNotification().isShowing() : false;
    if (isDisplay) {
      UpgradeDialogHelper.setProgressPercent(mProgress);
    }
    // The dialog percent is updated only when the lifecycle bridge reports the dialog as both
    // active and in the foreground.
    boolean fixedOnce =
        ModuleBridgeManager.getInstance().getLifecycleCallback() != null &&
            ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogActive() &&
            ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogForeground();
    if (fixedOnce) {
      UpgradeDialogHelper.showPercentProgress(mProgress);
    }

  }

  @Override
  public void prepareDownload() {
    Log2.info(TAG, "prepareDownload");
    if (mListener != null) {
      // Passes true, where switchDownloadToBack passes false for the background case.
      mListener.showDialogWhenDownload(mProgress, true);
      UpgradeDialogHelper.showDialog();
    }

  }

  @Override
  public void prepareUpgrade(boolean switchByUser) {
    Log2.info(TAG, "prepareUpgrade");
    if (mListener != null) {
      mListener.showRemindUpgradeDialog();
    }
  }

  @Override
  public void switchDownloadToBack() {
    // Any progress limit other than 50 is treated as not downloading, and the call does nothing.
    if (UpgradeState.getProgressLimit() != 50) {
      Log2.info(TAG, "switchDownloadToBack： not donwloading , return !");
      return;
    }
    // Marks the download as background so that canInstallOptimal may allow a silent install when
    // it finishes.
    mDownloadInBackground = true;
    if (mListener != null) {
      mListener.showDialogWhenDownload(mProgress, false);
      UpgradeDialogHelper.showProgress(1000);
      UpgradeDialogHelper.setProgressPercent(mProgress);
    }

  }

  @Override
  public boolean checkCanContinueUpgrade() {
    Log2.info(TAG, "checkCanContinueUpgrade");
    if (mAppUpdateInfo == null) {
      Log2.info(TAG, "appupdate info is null");
      return false;
    }
    // Either flag bit, 67108864 or 8, skips both the daily reminder limit and the ignore-days
    // window.
    if (ModuleFlags.hasFlags(mAppUpdateInfo.modeFlag, 67108864)
        || ModuleFlags.hasFlags(mAppUpdateInfo.modeFlag, 8)) {
      return true;
    }
    // A positive value is a number of ignore days. Zero or less falls back to at most one reminder
    // per calendar day.
    long clickLimitDays = PrefsManager.getPrefs()
        .getInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
    if (clickLimitDays <= 0) {
      if (mLastUsedTime == -1) {
        mLastUsedTime = PrefsManager.getPrefs()
            .getLong("vivo_upgrade_pref_normal_mode_lastest_used_time");
      }
      boolean hasRemindToady = DateUtils.isToday(mLastUsedTime);
      // Writes the current time to prefs when the stored time is unset or from an earlier day. The
      // in-memory mLastUsedTime keeps its old value, so the result below still reflects the
      // earlier time.
      if (mLastUsedTime == -1 || !DateUtils.isToday(mLastUsedTime)) {
        PrefsManager.getPrefs()
            .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time",
                System.currentTimeMillis());
      }
      Log2.info(TAG, "hasRemindToady :" + hasRemindToady);
      // True when no time was recorded (zero or less) or when the last reminder fell on an earlier
      // day.
      return mLastUsedTime <= 0 || (mLastUsedTime > 0 && !hasRemindToady);
    } else {
      Log2.info(TAG, "isgnore days:" + clickLimitDays);
      long startTime = PrefsManager.getPrefs()
          .getLong("vivo_upgrade_pref_normal_mode_ignore_start_time");
      // The first check in an ignore period starts the clock and lets this upgrade continue.
      if (startTime <= 0) {
        PrefsManager.getPrefs().
            putLong("vivo_upgrade_pref_normal_mode_ignore_start_time",
                System.currentTimeMillis());
        return true;
      }
      long currentTime = System.currentTimeMillis();
      // conver to millis
      long clickLimitTimes = clickLimitDays * 24 * 3600 * 1000;
      long timeGap = currentTime - startTime;

      // Once the window has passed, the ignore prefs are cleared, the last-used time becomes now,
      // and the upgrade continues; inside the window it is blocked.
      if (timeGap > clickLimitTimes) {
        Log2.info(TAG, "currentTime:" + currentTime + " startTime:" + startTime);
        PrefsManager.getPrefs()
            .putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
        PrefsManager.getPrefs()
            .putLong("vivo_upgrade_pref_normal_mode_ignore_start_time", -1);
        PrefsManager.getPrefs()
            .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time", -1);
        PrefsManager.getPrefs()
            .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time",
                System.currentTimeMillis());
        return true;
      } else {
        return false;
      }
    }
  }

}
