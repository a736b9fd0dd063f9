/*
 * Runs a normal, non-forced upgrade on top of BaseNormalUpgrade. Its own NormalUpgradeDialogHelper
 * is put into mListener. The static accessors expose the base class's protected state (context,
 * update info, handler, installers, dialog helper) to install tasks. Installation is handed to the
 * shared ThreadPool, either as an InstallTask after a download or as a ContinueUpgradeTask when
 * the package already exists.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;
import android.os.Handler;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.BaseNormalUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallManager;
import com.vivo.upgradelibrary.common.upgrademode.install.Installer;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstall;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public class NormalUpgrade extends BaseNormalUpgrade {

    /**
     * Second installer in installByorder, consulted after mInstallHelper.
     */
    public AppStoreInstall normalHelper;

    public NormalUpgrade(UpgradeBuilder builder) {
        super(builder);
        normalHelper = new AppStoreInstall(mContext, mAppUpdateInfo);
        // Set after super(builder), so installByorder, startInstall and the accessors below use
        // this helper.
        mListener = new NormalUpgradeDialogHelper(mContext, this);
    }

    // Accessors used by the install tasks, which live outside this class
    public static UpgradeDialogHelper getDialogHelper(NormalUpgrade upgrade) {
        return upgrade.mListener;
    }

    /**
     * checkUpgradeAllowed and checkInstallAllowed both return isUpgradeAllowed().
     */
    public static boolean checkUpgradeAllowed(NormalUpgrade upgrade) {
        return upgrade.isUpgradeAllowed();
    }

    public static AppUpdateInfo getAppUpdateInfo(NormalUpgrade upgrade) {
        return upgrade.mAppUpdateInfo;
    }

    public static Context getContext(NormalUpgrade upgrade) {
        return upgrade.mContext;
    }

    public static AppUpdateInfo getUpdateInfo(NormalUpgrade upgrade) {
        return upgrade.mAppUpdateInfo;
    }

    public static Handler getHandler(NormalUpgrade upgrade) {
        return upgrade.mHandler;
    }

    public static InstallManager getInstallHelper(NormalUpgrade upgrade) {
        return upgrade.mInstallHelper;
    }

    public static UpgradeDialogHelper getListener(NormalUpgrade upgrade) {
        return upgrade.mListener;
    }

    public static Installer getInstallDispatcher(NormalUpgrade upgrade) {
        return upgrade.mInstallDispatcher;
    }

    public static boolean checkInstallAllowed(NormalUpgrade upgrade) {
        return upgrade.isUpgradeAllowed();
    }

    public static InstallManager getInstaller(NormalUpgrade upgrade) {
        return upgrade.mInstallHelper;
    }

    public static UpgradeDialogHelper getDialogListener(NormalUpgrade upgrade) {
        return upgrade.mListener;
    }

    public static UpgradeDialogHelper getUpgradeDialogHelper(NormalUpgrade upgrade) {
        return upgrade.mListener;
    }

    @Override
    public void installByorder(String filePath) {
        // Same order as a forced upgrade: report the event if either of the first two installers
        // can install, then try mInstallHelper, then normalHelper, then the dispatcher, moving on
        // only when doInstall returns false.
        if (mInstallHelper.canInstall() || normalHelper.canInstall()) {
            mListener.reportDialogEvent(mListener.getResourceString(51), 51);
        }
        if (!mInstallHelper.doInstall(filePath, -1)) {
            if (!normalHelper.doInstall(filePath, -1)) {
                mInstallDispatcher.doInstall(filePath, -1);
            }
        }
    }

    @Override
    public final void startInstall() {
        // Resets stored progress before the progress dialog is switched to the -3 state, then
        // tells the listener its dialog was dismissed.
        mProgress = 0;
        UpgradeDialogHelper.showProgress(-3);
        mListener.onDialogDismissed();
    }

    @Override
    public void installAfterDownload(String apkPath) {
        super.installAfterDownload(apkPath);
        Log2.info("BaseNormalUpgrade", "install apk after download " + apkPath);
        // The install runs on an executor thread, so this method returns before installation
        // starts or finishes.
        ThreadPool.getExecutor().execute(new InstallTask(this, apkPath));
    }

    @Override
    public void installWhenFileExist(String filePath) {
        super.installWhenFileExist(filePath);
        Log2.info("BaseNormalUpgrade", "installWhenFileExist " + filePath);
        // An existing package goes to ContinueUpgradeTask instead of InstallTask, also off the
        // calling thread.
        ThreadPool.getExecutor().execute(new ContinueUpgradeTask(this, filePath));
    }
}
