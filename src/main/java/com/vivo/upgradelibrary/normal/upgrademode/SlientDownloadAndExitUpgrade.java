/*
 * Silent download mode at level 7. prepareUpgrade starts a silent download; a file already
 * present, unless its version is ignored, goes to a DownloadAndExitRunnable on the shared thread
 * pool. installByorder tries the base install helper, then AppStoreInstall, then the install
 * dispatcher. Download callbacks only log, except failure, which goes to patch-combine failure
 * handling.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstall;
import com.vivo.upgradelibrary.utils.ThreadPool;

/**
 * PackageName : com.vivo.upgradelibrary.normal.upgrademode
 */
public class SlientDownloadAndExitUpgrade extends BaseUpgrade {

    public static final String TAG = "SlientDownloadAndExitUpgrade";
    /**
     * Second installer, tried in installByorder only after mInstallHelper declines.
     */
    public AppStoreInstall downloadHelper;
    /**
     * Used in this class only to report dialog event 51.
     */
    public NormalUpgradeDialogHelper exitController;


    public SlientDownloadAndExitUpgrade(UpgradeBuilder upgradeBuilder) {
        super(upgradeBuilder);
        Log2.info("SlientDownloadAndExitUpgrade", "SlientDownloadAndExitUpgrade constructor");
        // Built from mContext and mAppUpdateInfo, which the super constructor must already have
        // set.
        downloadHelper = new AppStoreInstall(mContext, mAppUpdateInfo);
        exitController = new NormalUpgradeDialogHelper(mContext, this);
    }

    @Override
    public void prepareDownload() {
        Log2.info("SlientDownloadAndExitUpgrade","prepareDownload");
    }

    @Override
    public int getUpgradeLevel() {
        return 7;
    }

    @Override
    public void prepareUpgrade(boolean fromWifi) {
        Log2.info("SlientDownloadAndExitUpgrade","prepareUpgrade");
        silentDownload(TAG, fromWifi);
    }

    @Override
    public void dealDownloadFileExist(String path) {
        super.dealDownloadFileExist(path);
        Log2.info("SlientDownloadAndExitUpgrade","dealDownloadFileExist");
        boolean isIgnore = ExtendUtils.DialogIgnoreStore.isIgnored(mAppUpdateInfo);
        if (isIgnore) {
            Log2.info("SlientDownloadAndExitUpgrade","file exist but upgrade is stop because Ignore Version");
        } else {
            installWhenFileExist(path);
        }
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        Log2.info("SlientDownloadAndExitUpgrade","handle none network");
    }

    // Shows the waiting dialog when an installer has to wait, then falls back to the dispatcher if no installer takes the file
    @Override
    public void installByorder(String path) {
        // When an upgrade cannot start, both helpers are skipped and the dispatcher installs
        // directly.
        if (UpgradeStateChecker.canStartUpgrade()) {
            if (mInstallHelper.isSupported() || downloadHelper.isSupported()) {
                exitController.reportDialogEvent(exitController.getResourceString(51), 51);
            }
            // Short-circuit order: AppStoreInstall runs only if mInstallHelper returns false, and
            // the dispatcher only if both return false.
            if (!mInstallHelper.doInstall(path, -1) && !downloadHelper.doInstall(path, -1)) {
                mInstallDispatcher.doInstall(path, -1);
            }
        } else {
            mInstallDispatcher.doInstall(path, -1);
        }
    }

    @Override
    public void installAfterDownload(String path) {
        super.installAfterDownload(path);
        Log2.info("SlientDownloadAndExitUpgrade","installAfterDownload");
    }

    @Override
    public void installWhenFileExist(String path) {
        super.installWhenFileExist(path);
        Log2.info("SlientDownloadAndExitUpgrade","installWhenFileExist " + path);
        // The file-exist install continues on a pool thread instead of the caller's.
        ThreadPool.getExecutor().execute(new DownloadAndExitRunnable(this, path));
    }

    @Override
    public void onDownloadSuccess(String path) {
        // Only logs here; nothing is installed from this callback.
        Log2.info("SlientDownloadAndExitUpgrade","onDownloadSuccess: file path is " + path);
    }

    @Override
    public void onProgressUpdate(float progress) {
    }

    @Override
    public void onDownloadCancel() {
        Log2.info("SlientDownloadAndExitUpgrade","onDownloadCanceled");
    }

    @Override
    public void onDownloadFailed(DownloadState state) {
        if (state == null) {
            Log2.info("SlientDownloadAndExitUpgrade","download state is null");
            return;
        }
        // Failure is handled through patch-combine failure handling first; the message and code
        // are then logged.
        onPatchCombineFailed(state.getCode());
        Log2.info("SlientDownloadAndExitUpgrade","onDownloadFailed:" + state.getMessage() + " code:" + state.getCode());
    }

    @Override
    public boolean checkCanContinueUpgrade() {
        // Always true, so this mode never stops the upgrade at this check.
        return true;
    }

}
