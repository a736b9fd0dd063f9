/*
 * Binder stub through which the app store service reports install progress for an AppStoreImpl.
 * Errors are translated and classified by further remote calls, then logged, and the connection is
 * dropped. Status changes are only logged. onRegisterJoin, the registration acknowledgement,
 * re-enables the app store and starts the install that bindAppStore left pending. These methods
 * are called on binder threads, not the main thread.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Log2;

public final class InstallStatusCallback extends IApkInstallStatusCallback.Stub {
    public final AppStoreImpl appStore;

    public InstallStatusCallback(AppStoreImpl store) {
        appStore = store;
        }

    @Override
    public void onInstallError(String packageName, int errorCode, int gameId) {
        String errorResult = null;
        boolean isVerrifyFailed = false;
        boolean isInstallFailed = false;

        // A null interface means the service disconnected, so the code cannot be translated and
        // both flags stay false.
        if (AppStoreImpl.getInstallInterface(appStore) == null) {
            errorResult = "远程服务可能已经断开连接";
            isVerrifyFailed = false;
        } else {
            // Each remote query has its own try, so one failure does not stop the others; a failed
            // query leaves its default, null text replaced by a fixed message or false.
            try {
                errorResult = AppStoreImpl.getInstallInterface(appStore).transformError(errorCode);
            } catch (RemoteException e) {
                Log2.warn("AppStoreImpl", "onInstallError Exception:" + e);
                errorResult = "调用远程服务异常";
            }
            try {
                isVerrifyFailed = AppStoreImpl.getInstallInterface(appStore).isVerifyFailed(errorCode);
            } catch (RemoteException e) {
                Log2.warn("AppStoreImpl", "onInstallError Exception:" + e);
            }
            try {
                isInstallFailed = AppStoreImpl.getInstallInterface(appStore).isInstallFailed(errorCode);
            } catch (RemoteException e) {
                Log2.warn("AppStoreImpl", "onInstallError Exception:" + e);
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("apkpath: ").append(packageName)
            .append("\n").append("source: ").append(gameId)
            .append("\n").append("错误码: ").append(errorResult)
            .append("\n").append("校验阶段失败: ").append(isVerrifyFailed)
            .append("\n").append("安装阶段失败: ").append(isInstallFailed);
        Log2.info("AppStoreImpl", builder.toString());
        // Every error ends the binding, so a retry must call bindAppStore again.
        appStore.unbindAppStore();
    }

    @Override
    public void onInstallStatusChanged(String packageName, int status, int gameId) {
        String statusMessage = null;
        // Known codes map to a label; any other code leaves statusMessage null, and the log shows
        // "null".
        switch (status) {
            case 1000:
                statusMessage = "安装前校验";
                break;
            case 1001:
                statusMessage = "安装中";
                break;
            case 1002:
                statusMessage = "安装成功";
                break;
            default:
                break;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("apkpath: ").append(packageName)
            .append(" source: ").append(gameId)
            .append("\n").append("安装状态: ").append(statusMessage);
        Log2.info("AppStoreImpl", builder.toString());
    }

    @Override
    public void onRegisterJoin() {
        // The pref is set back to true before the path check, so even a bind with no path restores
        // usability.
        appStore.setCanUseAppStore(true);
        // An empty path means there is nothing to install, for example when the bind came with a
        // null path.
        if (TextUtils.isEmpty(AppStoreImpl.getApkPath(appStore))) {
            Log2.info("AppStoreImpl", "apkPath is null ");
            return;
        }
        Log2.info("AppStoreImpl", "接收到已经注册成功的回调，可以启动安装 :" + AppStoreImpl.isInstallPending(appStore));
        // Only binds made with pending true, such as AppStoreInstallUtils.install, start an
        // install here; connectAppStore passes false.
        if (AppStoreImpl.isInstallPending(appStore)) {
            AppStoreImpl.startInstall(appStore, AppStoreImpl.getApkPath(appStore));
        }
    }
}
