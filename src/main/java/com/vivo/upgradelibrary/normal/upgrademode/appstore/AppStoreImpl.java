/*
 * Binds this app to the app store's install service and hands it APKs to install silently.
 * bindAppStore records the APK path and the pending flag, drops any earlier binding and binds with
 * the shared AppStoreServiceConnection. Once connected, that connection checks permission and
 * registers InstallStatusCallback, whose onRegisterJoin calls startInstall when an install is
 * pending. startInstall queues an InstallTask on a single-thread executor, so installs run one at
 * a time and off the caller's thread. A "can use app store" flag kept in prefs is cleared when a
 * bind fails, and the static accessors let the helper classes reach the fields.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallMode;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用商店升级
 */
public final class AppStoreImpl implements InstallMode {
    /**
     * isCanUseAppStore reports false whenever this field is null, whatever the stored pref says.
     */
    public InstallLock lock = new InstallLock();
    /**
     * With one worker thread, queued InstallTasks run strictly in order and never overlap.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; startInstall, InstallTask
     * and the status callback all read it, so it is null whenever no live connection exists.
     */
    public IApkInstallInterface installInterface;
    public ServiceConnection serviceConnection = new AppStoreServiceConnection(this);
    public final IApkInstallStatusCallback.Stub installStatusCallback = new InstallStatusCallback(this);
    /**
     * apkPath and installPending are written by bindAppStore before binding, and onRegisterJoin
     * reads them later on a binder thread.
     */
    public String apkPath;
    public boolean installPending;

    public static IApkInstallInterface setInstallInterface(AppStoreImpl installer, IApkInstallInterface iface) {
        installer.installInterface = iface;
        return iface;
    }

    public static IApkInstallInterface getInstallInterface(AppStoreImpl installer) {
        return installer.installInterface;
    }

    public static IApkInstallStatusCallback.Stub getInstallStatusCallback(AppStoreImpl installer) {
        return installer.installStatusCallback;
    }

    public static String getApkPath(AppStoreImpl installer) {
        return installer.apkPath;
    }

    public static boolean isInstallPending(AppStoreImpl installer) {
        return installer.installPending;
    }

    @Override
    public boolean connectAppStore() {
        // Binds with pending false, so the connection registers the callback but onRegisterJoin
        // does not start an install.
        return bindAppStore(PathManager.getInstance().getDownloadPath(), false);
    }

    @Override
    public void unbindAppStore() {
        // Binding happens only on overseas builds, so unbinding is skipped elsewhere, where no
        // connection could exist.
        if (!ExtendUtils.isOverseas()) {
            return;
        }
        try {
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            // Android throws IllegalArgumentException when unbinding a connection that is not
            // bound, which happens on the first bindAppStore call; the catch turns that into a
            // warning.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Log2.warn("AppStoreImpl", "unbindAppStoreService Exception:" + e);
        }
    }

    @Override
    public boolean isCanUseAppStore() {
        // The pref defaults to true, so the app store counts as usable until a failure writes
        // false.
        return lock != null && PrefsManager.getPrefs().getBoolean(
            "vivo_upgrade_is_can_use_appstore", true);
    }

    /**
     * 设置是否可以使用 应用商店 的能力
     *
     * @param isCanUse true 可以使用商店的能力
     */
    @Override
    public void setCanUseAppStore(boolean isCanUse) {
        PrefsManager.getPrefs().putBoolean("vivo_upgrade_is_can_use_appstore", isCanUse);
    }

    public static final class InstallLock {
    }

    public boolean bindAppStore(String path, boolean pending) {
        if (!ExtendUtils.isOverseas()) {
            return false;
        }
        // Both values are stored before binding because the connect and register callbacks arrive
        // asynchronously and read them then.
        apkPath = path;
        installPending = pending;
        Intent intent = new Intent();
        intent.setAction("com.vivo.appstore.action.INSTALL_SERVICE");
        intent.setPackage("com.vivo.appstore");
        try {
            // Drops any earlier binding of the same connection, so a repeated call rebinds instead
            // of stacking bindings.
            unbindAppStore();
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            boolean isBind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log2.info("AppStoreImpl", "appstore is bind success:" + isBind);
            return isBind;
        } catch (Exception e) {
            Log2.warn("AppStoreImpl", "bindService failed : Exception:" + e);
            // Clears the pref, so isCanUseAppStore returns false until something writes true
            // again, such as onRegisterJoin.
            setCanUseAppStore(false);
        }
        return false;
    }

    /**
     * 开始安装
     */
    public static void startInstall(AppStoreImpl installer, String apkpath) {
        Log2.debug("AppStoreImpl", "onStartInstall");
        ApkInfo apkInfo = new ApkInfo();
        // Without a live interface the install is dropped, not queued, and nothing retries it.
        if (installer.installInterface == null) {
            Log2.info("AppStoreImpl", "商店可能因异常被杀，需要退出后再进入这个页面，与商店重新建立连接");
            return;
        }
        // The task captures the path passed in, which onRegisterJoin takes from the stored
        // apkPath.
        installer.executor.execute(new InstallTask(installer, apkpath, apkInfo));
    }
}
