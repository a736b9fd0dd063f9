/*
 * Runs a download that restarts itself on network failures instead of waiting. Before the first
 * attempt it announces preparation and, when the app lacks install permission and external storage
 * is accessible, connects the install manager to the app store; result codes then map to success,
 * retry, cancel or failure.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.os.Process;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public class DownloadTask extends BaseDownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";

    // 重试次数
    public int retryCount;

    @Override
    public final void notifySuccess(String targetFile) {
        ExtendUtils.reportEventWithInfo("00013|165", updateInfo, null);
        super.notifySuccess(targetFile);
    }

    @Override
    public final boolean canStartDownload() {
        Log2.info(TAG, "start download " + targetFile + " in thread " + Process.myTid());
        if (this.installManager != null) {
            // App store use is switched off before the permission check and is not turned back on
            // in this method.
            this.installManager.setCanUseAppStore(false);
            boolean hasInstallPermission = ExtendUtils.hasInstallPermission(ModuleBridgeManager.getInstance().getAppContext());
            if (!hasInstallPermission) {
                if (!PathManager.getInstance().canAccessExternalStorage()) {
                    Log2.info(TAG, "tryBindAppStore no ExternalStorage");
                } else {
                    this.installManager.connectAppStore();
                }
            }
        }
        notifyPrepareDownload();
        return super.canStartDownload();
    }

    @Override
    public final void onRelease() {
        if (this.installManager != null) {
            this.installManager.unbindAppStore();
        }
    }

    @Override
    public final void onDownloadResult(DownloadState state) {
        int code = state.getCode();
        if (code == 0) {
            if (this.targetFile != null) {
                String filePath = this.targetFile.getAbsolutePath();
                if (filePath != null && filePath.endsWith(".patch")) {
                    //如果是差分包下载成功，返回补丁安装包路径
                    notifySuccess(PathManager.getInstance().getApkPath());
                } else {
                    notifySuccess(filePath);
                }
            }
        } else if (code == 2) {
            Log2.info(TAG, "download network failed and retrytimes is " + this.retryCount);
            // retryCount starts at 0 and is not reset here, so there are three restarts: failures
            // seen with counts 0, 1 and 2 restart the download, and the fourth network failure,
            // seen with count 3, is reported.
            if (this.retryCount < 3) {
                this.retryCount++;
                startDownload();
            } else {
                notifyFailed(state);
            }
        } else if (code == 5) {
            notifyCancel(state);
        } else {
            notifyFailed(state);
        }
    }
}
