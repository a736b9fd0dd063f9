/*
 * Chooses the file path to give the app store and asks it to install that APK silently, running on
 * AppStoreImpl's executor. An APK already on external storage is passed as is. Otherwise, on API
 * 28 or lower with external storage available and permission granted, it is copied into the
 * external download directory under the update's file name. The copy is skipped when a file there
 * already has a recorded SHA-256 matching the update's.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore;

import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;

public final class InstallTask implements Runnable {
    public final AppStoreImpl appStore;
    public final String apkPath;
    public final ApkInfo apkInfo;

    public InstallTask(AppStoreImpl store, String path, ApkInfo info) {
        appStore = store;
        apkPath = path;
        apkInfo = info;
    }

    public void run() {
        try {
            Log2.info("AppStoreImpl", "apkpath is :" + apkPath);
            boolean isNeedCopy = true;
            // The app store can read a file on external storage directly, so no copy is needed.
            if (PathManager.getInstance().isExternalPath(apkPath)) {
                apkInfo.setApkPath(apkPath);
                isNeedCopy = false;
            }
            // SDK_INT 28 is Android 9; on newer releases, or without storage or permission, the
            // internal path is never set on apkInfo.
            if (isNeedCopy && (Build.VERSION.SDK_INT <= 28) && PathManager.getInstance().isExternalStorageOk()
                && ExtendUtils.hasStoragePermission()) {
                // Without update info there is no target file name, so the task returns without
                // calling the installer.
                if (ModuleBridgeManager.getInstance().getUpgradeController() == null
                    || ModuleBridgeManager.getInstance().getUpgradeController().getAppupdateInfo() == null) {
                    return;
                }
                AppUpdateInfo updateInfo = ModuleBridgeManager.getInstance().getUpgradeController()
                    .getAppupdateInfo();
                String fullPath =  PathManager.getInstance().getExternalDownloadDir() + updateInfo.filename;
                File targetFile = new File(fullPath);
                // The data provider supplies a hash keyed by the full target path, which is
                // compared with the update's expected SHA-256.
                String fileSha256 = ModuleBridgeManager.getInstance().getDataProvider()
                    .getString(fullPath);
                boolean isCopied = true;
                // Example: the target exists and its stored hash equals updateInfo.getSha256(), so
                // no copy is made, isCopied stays true and fullPath is used. A missing file, empty
                // hash or mismatch triggers a copy from apkPath.
                if (!targetFile.exists() || TextUtils.isEmpty(fileSha256)
                    || !fileSha256.equals(updateInfo.getSha256())) {
                    File oldFile = new File(apkPath);
                    isCopied = PathManager.copyFile(oldFile, targetFile);
                }
                // A failed copy leaves apkInfo without a path.
                if (isCopied) {
                    apkInfo.setApkPath(fullPath);
                }
            }
            // Reached with no path set on apkInfo when the file is internal and the copy
            // conditions or the copy fail. A disconnect after startInstall's check gives a null
            // interface here, which the general catch logs.
            AppStoreImpl.getInstallInterface(appStore).installApkWithSilent(apkInfo, true, 0);
        } catch (RemoteException e) {
            Log2.warn("AppStoreImpl", "onStartInstall RemoteException Exception:" + e);
        } catch (Exception e) {
            Log2.warn("AppStoreImpl", "onStartInstall Exception Exception:" + e);
        }
    }
}
