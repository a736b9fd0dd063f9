/*
 * Shared base for the install modes. Subclasses override doInstall and the three capability
 * checks, gate on canInstall, and call reportInstallStart before starting work. The handler is
 * bound to the main looper at construction, so the start callback runs on the main thread
 * whichever thread calls reportInstallStart.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 安装器基类
 */
public class BaseInstall {
    public Context mContext;
    public AppUpdateInfo mUpdateInfo;
    public Handler mHandler;

    public BaseInstall(Context context, AppUpdateInfo updateInfo) {
        mContext = context;
        mUpdateInfo = updateInfo;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 执行应用安装  子类实现
     */
    public boolean doInstall(String path, int installUsage) {
        // The base mode never installs, and returning false marks it unusable.
        return false;
    }

    /**
     * 安装模块是否可用
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * 是否已准备好安装
     */
    public boolean isReady() {
        return true;
    }

    /**
     * 检查安装模式下的安装请求配置是否可用
     */
    public boolean checkSilentPermission() {
        return true;
    }

    /**
     * 记录并上报安装开始，通知安装开始回调
     */
    public final void reportInstallStart(String path, int installUsage) {
        // 保存安装标识
        ExtendUtils.saveSetupInfo(mUpdateInfo, path);
        // 上报安装开始开始埋点
        ExtendUtils.reportEventWithResult("00014|165", mUpdateInfo, path, installUsage);
        // 通知安装开始回调
        mHandler.post(new InstallStartRunnable(this));
    }

    /**
     * 判断当前安装模式是否可用
     */
    public final boolean canInstall() {
        // Evaluation short-circuits left to right, so the permission check only runs once the mode
        // is both supported and ready.
        return isSupported() && isReady() && checkSilentPermission();
    }
}
