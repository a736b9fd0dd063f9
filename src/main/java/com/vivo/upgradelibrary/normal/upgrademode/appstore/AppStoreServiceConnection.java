/*
 * Receives the app store service binding for an AppStoreImpl. On connect it stores the install
 * interface, asks the service whether this app may use it, and registers the status callback. Each
 * failure along the way clears the "can use app store" pref and stops. On disconnect it clears the
 * interface, so later installs are refused until a new connection is made.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.upgradelibrary.common.log.Log2;

public final class AppStoreServiceConnection implements ServiceConnection {
    public final AppStoreImpl appStore;

    public AppStoreServiceConnection(AppStoreImpl store) {
        appStore = store;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log2.info("AppStoreImpl", "onServiceConnected-----" + AppStoreImpl.isInstallPending(appStore));
        // asInterface returns null for a null binder, which the check below handles.
        AppStoreImpl.setInstallInterface(appStore, IApkInstallInterface.Stub.asInterface(service));
        if (AppStoreImpl.getInstallInterface(appStore) == null) {
            Log2.info("AppStoreImpl", "mApkInstallInterface is null!!");
            appStore.setCanUseAppStore(false);
            return;
        } else {
            try {
                // A false result means the service refuses this caller, and the app store is
                // marked unusable.
                boolean result = AppStoreImpl.getInstallInterface(appStore).checkPermission();
                Log2.info("AppStoreImpl", "mApkInstallInterface.checkPermission:" + result);
                if (!result) {
                    appStore.setCanUseAppStore(false);
                    return;
                }
            } catch (RemoteException e) {
                appStore.setCanUseAppStore(false);
                Log2.info("AppStoreImpl", "调用权限检查时异常" + e);
                return;
            } catch (Exception e) {
                appStore.setCanUseAppStore(false);
                // A SecurityException thrown by the remote side arrives here as a runtime
                // exception; any other exception disables the app store the same way, without the
                // extra log line.
                if (e instanceof SecurityException) {
                    Log2.info("AppStoreImpl", "不是系统应用或没有加入白名单, SecurityException:" + e);
                }
                return;
            }
            try {
                // A pending install starts only when the service later calls onRegisterJoin on
                // this callback, not here.
                AppStoreImpl.getInstallInterface(appStore)
                    .registerInstallStatusCallBack(AppStoreImpl.getInstallStatusCallback(appStore));
                Log2.info("AppStoreImpl", " 安装状态回调: 注册成功");
            } catch (RemoteException e) {
                appStore.setCanUseAppStore(false);
                Log2.info("AppStoreImpl", "安装状态回调: 注册异常" + e);
                return;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log2.info("ServiceConnection ", "onServiceDisconnected----------------------------");
        // With BIND_AUTO_CREATE the binding survives the service process dying, so
        // onServiceConnected can run again and restore the interface.
        AppStoreImpl.setInstallInterface(appStore, null);
    }
}
