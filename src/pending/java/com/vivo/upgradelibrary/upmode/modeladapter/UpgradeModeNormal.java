/*
 * Implements the normal upgrade mode, type 1: a prompt offering update or ignore, a progress
 * dialog that can move to the background, and an install step after download. checkIgnoredDays
 * decides from preferences whether the prompt is held back. It applies either a fixed ignore
 * period counted from a stored start time or a once-per-day rule based on a stored last-used time.
 * mBackgroundDownload routes progress to a weakly held ProgressDialog and opens the path to a
 * host-provided optimal installer. Without it, install goes through the system installer, or
 * through an in-app install dialog in split screen.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.Time;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.OptimalInstaller;
import com.vivo.upgradelibrary.upmode.ProgressDialog;
import com.vivo.upgradelibrary.upmode.ShellTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogBuilder;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeBaseActivity;
import com.vivo.upgradelibrary.utils.ActivityUtils;
import com.vivo.upgradelibrary.utils.InstallUtils;
import com.vivo.upgradelibrary.utils.NetworkUtils;
import com.vivo.upgradelibrary.utils.SplitScreenUtils;
import com.vivo.upgradelibrary.utils.SystemUtils;

import java.lang.ref.WeakReference;

public class UpgradeModeNormal extends UpgradeModeBase {

    /**
     * keyIgnoreByDays stores a number of days and keyIgnoreStartTime the start of that period in
     * ms. keyLatestUsedTime stores the time last recorded by checkIgnoredDays.
     */
    public final String keyIgnoreDays = "vivo_upgrade_pref_normal_mode_ignore_days";
    public final String keyIgnoreByDays = "vivo_upgrade_pref_normal_mode_ignore_by_days";
    public final String keyLatestUsedTime = "vivo_upgrade_pref_normal_mode_lastest_used_time";
    public final String keyIgnoreStartTime = "vivo_upgrade_pref_normal_mode_ignore_start_time";
    /**
     * This is the count shown in the pre-download dialog; checkIgnoredDays refreshes it only when
     * the builder value is not negative.
     */
    public int mIgnoreDays = UpgradeModleBuilder.sIgnoreDays;

    /**
     * The reference is weak, so the progress dialog can be collected; getProgressDialog recreates
     * it when the reference is empty.
     */
    public WeakReference mProgressDialogRef = null;

    public static boolean sDownloadStarted = false;
    public static String sPendingPath = null;

    /**
     * Set only in startDownloadWorkingBack while a download is running; it enables updateProgress
     * and the optimal-install path.
     */
    public boolean mBackgroundDownload = false;
    // in ms
    public long mLatestUsedTime = -1;

    public UpgradeModeNormal(Context aContext, AppUpdateInfo aUpdInfo, int modeType) {
        super(aContext, aUpdInfo, modeType);
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "UpgradeModeNormal constructor");
    }

    @Override
    public final void startShellTask(String apkMes) {
        ShellTask shell = new ShellTask(ShellTask.Type.PATCH);
        shell.setListener(new NormalShellTaskListener(this));
        PackageInfo pkg = UpgrageModleHelper.getInstance().getCurrentPackageInfo();
        // The patch arguments, in order, are the path and the expected md5. Next comes the patch
        // size as a decimal string, or null without patch properties. Last is the installed APK
        // path, or an empty string when the current package is unknown.
        shell.start(new String[] { apkMes, mUpdateInfo.getMd5(), mUpdateInfo.patchProperties == null ? null : Long.toString(mUpdateInfo.patchProperties.patchSize), pkg == null ? "" : pkg.applicationInfo.sourceDir });
    }

    @Override
    public final void showDialogBeforeDownload(boolean isForeground) {
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "showDialogBeforeDownload start");
        DialogBuilder dialog = createDialogBuilder(true);

        // The ignore-days count appears only for an automatic check of an update that is not
        // enforced, and only off mobile data.
        if (!isCheckedByUser() && !isEnsureUpdate() && !NetworkUtils.isMobileNetwork()) {
            LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), " showDialogBeforeDownload", "isCheckedByUser false");
            dialog.setText(7, Integer.toString(mIgnoreDays));
        }
        dialog.setText(1, highlight(getText("立即更新")));
        dialog.setText(3, getText("忽略本次"));
        setupDialog(dialog);
        showDialog(dialog, true);
    }

    @Override
    public final void showDialogAfterDownload(String aApkFile, String md5) {
	    // When the upgrade was cancelled meanwhile, nothing is installed and the method only logs.
	    if (mNeedCancelUpgrade) {
	        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "after download, mUpgradeStop canceled");
	    } else {
	        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "oversea showDialogAfterDownload start");
	        super.installApk(aApkFile);
	        // This moves only the background progress dialog and does nothing for foreground
	        // downloads.
	        updateProgress(3000);

	        boolean needInstallOptimal = false;
            // after download,check silent install right
	        if (!mBackgroundDownload) {
	            LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "check need install optimal, it's foreground download");
	            needInstallOptimal = false;
	        } else if (!mUpdateInfo.isInstallOptimal) {
                LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "check need install optimal, not set install optimal");
                needInstallOptimal = false;
            } else if (!SystemUtils.hasInstallPermission(mContext)) {
                LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "check need install optimal, not have install silent permission");
                needInstallOptimal = false;
            } else {
                if (UpgrageModleHelper.getInstance().getInstallOptimal() != null) {
                    LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "try install optimal after back download");
                    needInstallOptimal = true;
                } else {
                    LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "check need install optimal, install optimal interface is null");
                    needInstallOptimal = false;
                }
            }

	        if (needInstallOptimal) {
	            OptimalInstaller optimalInstaller = new OptimalInstaller(mContext, aApkFile, md5);
                // An app in the background installs silently at once. An app in the foreground
                // passes the installer to the host callback, which then controls the install.
                if (SystemUtils.isAppInBackground()) {
                    LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "this app was background, do install silent now");
                    optimalInstaller.install(true);
                } else {
                    LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "this app was foreground, prepare show install tips dialog");
                    // this app was foreground, show install tips dialog
                    UpgrageModleHelper.getInstance().getInstallOptimal().onApkDownloadEnd(optimalInstaller);
                }
            } else {
                // The fallback shows an in-app install dialog in split screen and starts the
                // system installer otherwise.
                if (SplitScreenUtils.isInSplitScreen()) {
                    this.showInstallDialog(createDialogBuilder(true), aApkFile);
                } else {
                    InstallUtils.installApk(mContext, aApkFile);
                }
            }
	    }
    }

    @Override
    public final void showDialogFileAlreadyExistsAfterCheck(String aApkPath) {
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "showDialogFileAlreadyExistsAfterCheck", aApkPath, "exits and is right");
        DialogBuilder dialog = createDialogBuilder(true);
        dialog.setText(8, getText("本地新版本"));
        dialog.setText(6, getText("本地检测到新版本"));
        // In split screen the install dialog replaces the install and later buttons, so those are
        // set only outside it.
        if (SplitScreenUtils.isInSplitScreen()) {
            showInstallDialog(dialog, aApkPath);
            return;
        }
        dialog.setText(1, getText("安装"));
        dialog.setText(3, getText("下次再说"));
        // Only the install button gets an explicit listener here.
        dialog.setListener(1, new DialogButtonListener(new NormalInstallAction(this, aApkPath), 1, 1));
        showDialog(dialog, true);
    }

    @Override
    public final boolean installApk(String apkPath) {
             LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "installApk:", apkPath);
        super.installApk(apkPath);
        updateProgress(3000);
        // The result is whatever the system installer helper reports, unlike the forced mode,
        // which always returns true.
        boolean sStatus = InstallUtils.installApk(mContext, apkPath);
        
        return sStatus;
    }
    
    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "onDownloadTaskCanceled", "download canceled");
        cancelDownload();
    }
    
    @Override
    public final void onDownloadTaskLowDisk(long apkSize) {
        super.onDownloadTaskLowDisk(apkSize);
        showDialogBeforeDownload(true);
    }
    
    @Override
    public final void startDownloadWorkingBack() {
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "startDownloadWorkingBack");
        // With no running task, only the dialog is redrawn. Otherwise the flag is set and the
        // current progress goes to the progress dialog the tracker will update. That progress is a
        // fraction scaled by 100, so 0.42 becomes 42.
        if (isDownloadTaskRunning()) {
            LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "startDownloadWorkingBack", "downloadTaskIsRunning true");
            mBackgroundDownload = true;
            getProgressDialog().setProgress((int) (mProgress * 100));
            downloadTracker.setProgressDialog(getProgressDialog());
        }
        prepareDialog((int) (mProgress * 100), false);
    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int aDialogType) {
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "onDownloadTaskNetWorkFailed", "download net failed");
        Activity currentAct = ActivityUtils.getCurrentActivity();
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "onDownloadTaskNetWorkFailed", "onDownloadTaskNetWorkFailed activity:", currentAct);
        // The dialog counts as foreground when some activity is current or the user started the
        // check; otherwise it is shown in background form.
        if (currentAct != null || VivoUpgradeBaseActivity.isCheckedByUser()) {
            showDialogNetWorkFailed(true);
        } else {
            showDialogNetWorkFailed(false);
        }
    }
    
    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "onDownloadTaskPrepare");
        prepareDialog(0, true);
    }

    /**
     * Shows the download-progress dialog at apProgress. With background support it offers
     * background download plus cancel; without it, only cancel, bound to a different action.
     */
    private void prepareDialog(int apProgress, boolean isForeground) {
        LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "prepareDialog");
        DialogBuilder dialog = createDialogBuilder(false);
        dialog.setText(10, Integer.toString(apProgress));
        dialog.showItem(21);
        if (isBackgroundSupported()) {
            dialog.setText(1, getText("后台下载"));
            dialog.setListener(1, new DialogButtonListener(new NormalBackgroundDownloadAction(this), 1, 2));
            dialog.setText(3, getText("取消下载"));
            dialog.setListener(3, new DialogButtonListener(new NormalCancelDownloadAction(this), 1, 4));
        } else {
            dialog.setText(3, getText("取消下载"));
            dialog.setListener(3, new DialogButtonListener(new NormalCancelDownloadOnlyAction(this), 1, 4));
        }
        showDialog(dialog, isForeground);
    }

    private void updateProgress(int outProgress) {
        if (!mBackgroundDownload) {
            return;
        }
        ProgressDialog progressDialog = getProgressDialog();
        progressDialog.setProgress(outProgress);
    }

    public final ProgressDialog getProgressDialog() {
        // A dialog is created when none was made or the weak reference was cleared; on mobile data
        // the APK size is set from the update info.
        if (mProgressDialogRef == null || mProgressDialogRef.get() == null) {
            mProgressDialogRef = new WeakReference(new ProgressDialog());
            if (NetworkUtils.isMobileNetwork()) {
                if (mUpdateInfo != null) {
                    // apk size info set for calculate mobile download state
                    getProgressDialog().setApkSize(mUpdateInfo.getRealSize());
                } else {
                    LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "prepareDialog setApkSize failed");
                }
            }
        }

        return (ProgressDialog) mProgressDialogRef.get();
    }

    @Override
    public final int getModeType() {
        return 1;
    }

    @Override
    public final boolean checkIgnoredDays() {
        // True means the prompt stays held back; a user-started check or an enforced update always
        // returns false.
        if (isCheckedByUser() || isEnsureUpdate()) {
            LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), " checkIgnoredDays", "isCheckedByUser>>", isCheckedByUser(), "isEnsureUpdate>>", isEnsureUpdate());
            return false;
        }

        if (UpgradeModleBuilder.sIgnoreDays >= 0) {
            mIgnoreDays = UpgradeModleBuilder.sIgnoreDays;
        }

        // check ignore days set
        long ignoreDays = prefs.getInt(keyIgnoreByDays, -1);
        // Ignore-by-days mode. Three days give 3*24*3600*1000 = 259,200,000 ms, and since
        // ignoreDays is a long the product is computed in long.
        if (ignoreDays > 0) {
            LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "isgnore days:" + ignoreDays);
            // compute days
            long startTime = prefs.getLong(keyIgnoreStartTime);
            // if ignoreByDays setting, but startTime is not set, set current time as start times
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
                prefs.putLong(keyIgnoreStartTime, startTime);
                return true;
            }
            long currentTime = System.currentTimeMillis();
            if ((currentTime - startTime) > (ignoreDays * 24 * 3600 * 1000)) {
                LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "currentTime:", currentTime, "startTime:", startTime);
                // Once the period is over, the user-checked flag is cleared and the used time
                // refreshed. The method returns false so the prompt can show.
                clearCheckedByUser();
                prefs.putLong(keyLatestUsedTime, System.currentTimeMillis());
                return false;
            } else {
                return true;
            }
        } else {
            // Daily mode loads the stored time once, then writes the current time when it is
            // missing or from another day. The cached field is not updated, so later calls on this
            // object still compare against the loaded value.
            if (mLatestUsedTime == -1) {
                mLatestUsedTime = prefs.getLong(keyLatestUsedTime);
            }

            boolean sameDay = isSameDay(mLatestUsedTime);
            if (mLatestUsedTime == -1 || !sameDay) {
                prefs.putLong(keyLatestUsedTime, System.currentTimeMillis());
            }

            // A stored time that is not positive never counts as today. Used yesterday returns
            // false and saves today's time, so a new object made later the same day returns true.
            sameDay = mLatestUsedTime > 0 && sameDay;
            LogPrinter.print(UpgradeModeNormal.class.getSimpleName(), "sameDay:" + sameDay);
            return sameDay;
        }
    }

    /**
     * Compares year, month and day of month in the default time zone, so 23:59 and 00:01 of the
     * next day differ though only two minutes apart.
     */
    public static boolean isSameDay(long lastTime) {
        Time time = new Time();
        time.set(lastTime);
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        time.set(System.currentTimeMillis());
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

}
