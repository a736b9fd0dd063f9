/*
 * Ordinary install mode. doInstall checks the path, the mode and the update info, then records the
 * start with tag "3". It then asks PathManager to verify the download with an ApkHashCallback,
 * which installs and finally calls triggerExitCallbackFor. Failed preconditions call
 * triggerExitCallback straight away, so the exit step runs on both paths.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 普通安装
 */
public final class Installer extends BaseInstall {

    public Installer(Context context, AppUpdateInfo updateInfo) {
        super(context, updateInfo);
    }

    /**
     * 普通安装
     */
    @Override
    public final boolean doInstall(String path, int installUsage) {
        boolean canInstall = false;
        if (!TextUtils.isEmpty(path)) {
            if (!canInstall()) {
                Log2.info("InstallManagerInstall", "can not use this mode!");
            } else if (mUpdateInfo != null) {
                canInstall = true;
            }
        }

        // Even a rejected request runs the exit step, which does nothing when the update info is
        // null.
        if (!canInstall) {
            triggerExitCallback();
            return false;
        }

        reportInstallStart("3", installUsage);
        PathManager.checkDownloadFile(mUpdateInfo, new ApkHashCallback(this, path));
        return true;
    }

    // 供校验回调在安装结束后触发退出回调
    public static void triggerExitCallbackFor(Installer installer) {
        installer.triggerExitCallback();
    }

    private void triggerExitCallback() {
        // The app exits only for update level 3 with an upgrade controller present, passing that
        // controller's exit callback.
        if (mUpdateInfo != null && mUpdateInfo.level == 3 && ModuleBridgeManager.getInstance().getUpgradeController() != null) {
            ExtendUtils.exitApp(true, ModuleBridgeManager.getInstance().getUpgradeController().getExitApplicationCallback());
        }
    }

    /**
     * 非系统应用，或下载路径为外部路径时可以安装
     */
    @Override
    public final boolean isSupported() {
        // Apps outside the system uid can always install this way; system-uid apps can only when
        // the download path is external.
        if (!SystemUtils.isSystemUid(mContext)) {
            return true;
        }
        return PathManager.getInstance().isDownloadPathExternal();
    }

}
