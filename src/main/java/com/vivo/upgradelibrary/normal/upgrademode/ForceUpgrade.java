/*
 * Runs a forced upgrade, in which each stage (reminder, existing package, download start, download
 * failure) shows a dialog from forceHandler, and each dialog is handed mExitCallback. A successful
 * download and an existing package both go through installAfterDownload. With install permission,
 * that method tries the installers in order: mInstallHelper, then normalHelper, then
 * mInstallDispatcher. It then sends the user to the home screen. Without permission, it goes
 * straight to the dispatcher. Cancelling the download exits the app.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Intent;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstall;

public class ForceUpgrade extends BaseUpgrade {

    /**
     * Dialog helper bound to this upgrade; every forced-upgrade dialog and dialog event goes
     * through it.
     */
    public NormalUpgradeDialogHelper forceHandler;
    public static final String TAG = "ForceUpgrade";

    /**
     * Second installer in installByorder, tried only when mInstallHelper.doInstall returns false.
     */
    public AppStoreInstall normalHelper;

    public ForceUpgrade(UpgradeBuilder builder) {
        super(builder);
        // Built after super(builder), so it receives the context and update info held by the base
        // class.
        normalHelper = new AppStoreInstall(mContext, mAppUpdateInfo);
        forceHandler = new NormalUpgradeDialogHelper(mContext, this);
        Log2.info(TAG, "ForceUpgrade constructor");
    }

    @Override
    public boolean checkCanContinueUpgrade() {
        // Always true, so no check can stop a forced upgrade from continuing.
        return true;
    }

    @Override
    public int getUpgradeLevel() {
        return 3;
    }

    @Override
    public void onProgressUpdate(float progress) {
        // Progress is drawn only when a lifecycle callback exists and its dialog is both active
        // and in the foreground; otherwise the update is dropped, not queued.
        if (ModuleBridgeManager.getInstance().getLifecycleCallback() != null
                && ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogActive()
                && ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogForeground()) {
            UpgradeDialogHelper.showPercentProgress(progress);
        }
    }

    @Override
    public void prepareUpgrade(boolean isExistUpgradePackage) {
        Log2.info(TAG, "prepareUpgrade");
        // 强制升级弹窗
        forceHandler.showForceRemindUpgradeDialog(mExitCallback);
    }

    @Override
    public void dealDownloadFileExist(String filePath) {
        super.dealDownloadFileExist(filePath);
        Log2.info(TAG, "dealDownloadFileExist");
        //强制升级，安装包存在，继续弹窗
        forceHandler.showForceFileExistDialog(filePath, mExitCallback);
    }

    @Override
    public void prepareDownload() {
        Log2.info(TAG, "prepareDownload");
        // 强制升级的准备下载提醒
        forceHandler.showForceDialogWhenDownload(mExitCallback);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        Log2.info(TAG, "handle none network");
        // handle none network
        forceHandler.reportDialogEvent(forceHandler.getResourceString(1), 1);
    }

    @Override
    public void startUpgrade() {
        super.startUpgrade();
    }

    @Override
    public void onDownloadFailed(DownloadState downloadState) {
        // A null state is ignored, with no log and no dialog.
        if (downloadState == null) {
            return;
        }
        Log2.info(TAG, "onDownloadFailed:" + downloadState.getMessage() + " code:" + downloadState.getCode());
        // Each listed code opens its own forced dialog; any other code is only logged, so the user
        // sees nothing new.
        switch (downloadState.getCode()) {
            case 1:
                forceHandler.showServerErrorDialog(mExitCallback);
                break;
            case 2:
                forceHandler.showForceNetErrorDialog(mExitCallback);
                break;
            case 3:
                forceHandler.showForceLowDiskDialog(mExitCallback);
                break;
            case 21:
                forceHandler.showForcePatchCombineErrorDialog(mExitCallback);
                break;
            // Code 23 is logged as a successful download and leads to the install dialog, even
            // though it arrives through the failure path.
            case 23:
                Log2.info(TAG, "onDownloadSuccess, but " + downloadState.getMessage());
                forceHandler.showForceInstallDialog(mExitCallback);
                break;
            default:
                Log2.info(TAG, "downloadFailed" + downloadState.toString());
                break;
        }
    }

    @Override
    public void installAfterDownload(String apkPath) {
        super.installAfterDownload(apkPath);
        if (ExtendUtils.hasInstallPermission(mContext)) {
            //如果需要移到后台，那么久启动一个app 回到桌面
            installByorder(apkPath);
            // Runs after installByorder has been started, moving the app to the background by
            // launching the home screen; NEW_TASK is required when starting an activity from a
            // non-Activity context.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            ExtendUtils.startActivitySafely(mContext, homeIntent);
            Log2.info(TAG, "backToDeskTop success ");
        } else {
            // Without install permission, only the dispatcher is used and the app stays in the
            // foreground.
            mInstallDispatcher.doInstall(apkPath, -1);
        }
    }

    @Override
    public void onDownloadCancel() {
        Log2.info(TAG, "onDownloadCancel");
        // A forced upgrade cannot go on without its package, so cancelling exits the app through
        // mExitCallback.
        ExtendUtils.exitApp(false, mExitCallback);
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        Log2.info(TAG, "onDownloadSuccess " + filePath);
        installAfterDownload(filePath);
    }


    @Override
    public void installWhenFileExist(String filePath) {
        super.installWhenFileExist(filePath);
        Log2.info(TAG, "installWhenFileExist " + filePath);
        installAfterDownload(filePath);
    }

    @Override
    public void installByorder(String filePath) {
        super.installByorder(filePath);
        // The event is reported before any attempt, whenever either of the first two installers
        // says it can install.
        if (mInstallHelper.canInstall() || normalHelper.canInstall()) {
            forceHandler.reportDialogEvent(forceHandler.getResourceString(51), 51);
        }
        // Each doInstall returning false passes the file to the next installer; the dispatcher is
        // last and its result is not checked.
        if (!mInstallHelper.doInstall(filePath, -1)) {
            if (!normalHelper.doInstall(filePath, -1)) {
                mInstallDispatcher.doInstall(filePath, -1);
            }
        }
    }
}
