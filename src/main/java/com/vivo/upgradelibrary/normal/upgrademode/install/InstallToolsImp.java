/*
 * Implements InstallTools for one downloaded APK. installNow passes the path straight to
 * InstallVersionHelper. startInstall either runs an InstallRunnable on the thread pool or records
 * the path in SilentInstallManager for installing when the app exits. The installing flag and
 * static accessors let InstallRunnable share this object's state, and the main-thread handler
 * carries its end callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallManager;
import com.vivo.upgradelibrary.common.upgrademode.install.helper.InstallVersionHelper;
import com.vivo.upgradelibrary.upmode.InstallTools;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class InstallToolsImp implements InstallTools {
    /**
     * True while an InstallRunnable is inside its install call; set and cleared only through
     * setInstalling.
     */
    public boolean installing;
    public String apkPath;
    public Context context;
    public String apkMd5;
    public InstallManager installer;
    public Handler handler;

    public InstallToolsImp(Context context, String apkPath, String apkMd5) {
        this.apkPath = apkPath;
        this.context = context;
        this.apkMd5 = apkMd5;
        // The controller may be null, in which case the InstallManager is built with a null update
        // info.
        UpgradeState state = ModuleBridgeManager.getInstance().getUpgradeController();
        AppUpdateInfo appUpdateInfo = state != null ? state.getAppupdateInfo() : null;
        this.installer = new InstallManager(context, appUpdateInfo);
        // Bound to the main looper so callbacks posted from pool threads run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static boolean isInstalling(InstallToolsImp tools) {
        return tools.installing;
    }

    public static Handler getHandler(InstallToolsImp tools) {
        return tools.handler;
    }

    public static String getApkPath(InstallToolsImp tools) {
        return tools.apkPath;
    }

    public static InstallManager getInstaller(InstallToolsImp tools) {
        return tools.installer;
    }

    @Override
    public final boolean installNow() {
        Log2.info("InstallToolsImp", "install now");
        // Returns true as soon as installApk has been called, without its outcome; an empty path
        // returns false.
        if (!TextUtils.isEmpty(this.apkPath)) {
            InstallVersionHelper.installApk(this.context, this.apkPath);
            return true;
        }
        return false;
    }

    @Override
    public final void installOnAppExit() {
        Log2.info("InstallToolsImp", "install on app exit");
        // Passing false never installs now; it only marks the APK as pending in
        // SilentInstallManager.
        startInstall(false);
    }

    /**
     * Returns the value just stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setInstalling(InstallToolsImp tools, boolean installing) {
        tools.installing = installing;
        return installing;
    }

    public final void startInstall(boolean immediately) {
        if (TextUtils.isEmpty(this.apkPath)) {
            Log2.info("InstallToolsImp", "empty apk path");
            return;
        }
        if (immediately) {
            ThreadPool.getExecutor().execute(new InstallRunnable(this));
            return;
        }
        // Defer the install until the app exits
        SilentInstallManager.Holder.getInstance().setInstallPending(true);
        SilentInstallManager.Holder.getInstance().setApkPath(this.apkPath);
    }
}
