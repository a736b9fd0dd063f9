/*
 * Process-wide entry point for app store installs that creates an AppStoreImpl only when the app
 * store's AIDL classes load on an overseas build. A static probe decides this once, at class
 * initialization. Each method then forwards to the impl, returning false or doing nothing when no
 * impl exists. install binds with pending true, so the install starts once the service reports
 * registration.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallMode;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 应用商店升级
 */
public final class AppStoreInstallUtils implements InstallMode {
    public static boolean mHasAppStoreTool;

    static {
        // On non-overseas builds the probe is skipped and mHasAppStoreTool keeps its default
        // false.
        if (ExtendUtils.isOverseas()) {
            try {
                // Referencing each class literal forces the class to load; a missing class throws
                // NoClassDefFoundError, an Error rather than an Exception, which is why the catch
                // takes Throwable.
                if (!ApkInfo.class.getSimpleName().equals("")) {
                    Log2.info("AppStoreInstallUtils", "com.vivo.appstore.installserver.ApkInfo ok ");
                }
                if (!IApkInstallInterface.class.getSimpleName().equals("")) {
                    Log2.info("AppStoreInstallUtils", "com.vivo.appstore.installserver.IApkInstallInterface ok ");
                }
                if (!IApkInstallStatusCallback.class.getSimpleName().equals("")) {
                    Log2.info("AppStoreInstallUtils", "com.vivo.appstore.installserver.IApkInstallStatusCallback ok ");
                }
                mHasAppStoreTool = true;
            } catch (Throwable e) {
                mHasAppStoreTool = false;
                Log2.warn("AppStoreInstallUtils", "mHasAppStoreTool error " + e);
            }
        }
        Log2.debug("AppStoreInstallUtils", "mHasAppStoreTool is " + mHasAppStoreTool);
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the static probe above
     * has finished by then because constructing the outer class initializes it first.
     */
    public static final class InstanceHolder {
        public static AppStoreInstallUtils INSTANCE = new AppStoreInstallUtils();

        public static AppStoreInstallUtils get() {
            return INSTANCE;
        }
    }

    public AppStoreInstallUtils() {
        // When the probe failed, mAppStoreImpl stays null and every forwarding method falls back
        // to false or a no-op.
        if (mHasAppStoreTool) {
            mAppStoreImpl = new AppStoreImpl();
        }
    }

    public static AppStoreInstallUtils getInstance() {
        return InstanceHolder.get();
    }

    /**
     * volatile so a thread reading the singleton sees the impl assigned in the constructor.
     */
    public volatile AppStoreImpl mAppStoreImpl;

    @Override
    public boolean connectAppStore() {
        return mAppStoreImpl != null && mAppStoreImpl.connectAppStore();
    }

    public boolean install(String apkPath) {
        // The result only says whether binding started; the install's outcome arrives later
        // through InstallStatusCallback.
        return mAppStoreImpl != null && mAppStoreImpl.bindAppStore(apkPath, true);
    }

    @Override
    public void unbindAppStore() {
        if (mAppStoreImpl != null) {
            mAppStoreImpl.unbindAppStore();
        }
    }

    @Override
    public boolean isCanUseAppStore() {
        return mAppStoreImpl != null && mAppStoreImpl.isCanUseAppStore();
    }

    @Override
    public void setCanUseAppStore(boolean isCanUse) {
        if (mAppStoreImpl != null) {
            mAppStoreImpl.setCanUseAppStore(isCanUse);
        }
    }
}
