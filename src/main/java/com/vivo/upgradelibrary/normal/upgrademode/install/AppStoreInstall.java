/*
 * Install strategy that hands a downloaded APK to the app store. It is supported only on overseas
 * builds and is ready only when external storage is usable and storage permission is granted.
 * doInstall checks the path and mode, reports the start, and queues AppStoreInstallTask on the
 * shared thread pool.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstall;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class AppStoreInstall extends BaseInstall {
    public AppStoreInstall(Context context, AppUpdateInfo appUpdateInfo) {
        super(context, appUpdateInfo);
    }

    /**
     * This accessor and getUpdateInfo both return the same mUpdateInfo field, giving
     * AppStoreInstallTask access to it.
     */
    public static AppUpdateInfo getAppUpdateInfo(AppStoreInstall install) {
        return install.mUpdateInfo;
    }

    public static AppUpdateInfo getUpdateInfo(AppStoreInstall install) {
        return install.mUpdateInfo;
    }

    @Override // com.vivo.upgradelibrary.common.upgrademode.install.BaseInstall
    public final boolean isReady() {
        PathManager.getInstance();
        boolean isExternalStorageOk = PathManager.isExternalStorageOk();
        return isExternalStorageOk && ExtendUtils.hasStoragePermission();
    }

    @Override // com.vivo.upgradelibrary.common.upgrademode.install.BaseInstall
    public final boolean isSupported() {
        return ExtendUtils.isOverseas();
    }

    @Override // com.vivo.upgradelibrary.common.upgrademode.install.BaseInstall
    public final boolean doInstall(String apkPath, int downloadModel) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        // When canInstall returns false, the method returns before any start report is sent.
        boolean isModeUsable = canInstall();
        if (!isModeUsable) {
            Log2.info("AppStoreInstall", "can not use this mode!");
            return false;
        }
        reportInstallStart("2", downloadModel);
        // The start report comes before this null check, so a missing update info still sends the
        // report but returns false and queues no task.
        if (this.mUpdateInfo == null) {
            return false;
        }
        // Returning true only means the task was queued; verification, copying and the store
        // install happen later on a pool thread.
        ThreadPool.getExecutor().execute(new AppStoreInstallTask(this, apkPath));
        return true;
    }
}
