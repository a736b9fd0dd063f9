/*
 * Process-wide holder for an APK waiting to be installed. InstallToolsImp records the path and a
 * pending flag. installPendingApk later installs the APK through InstallManager, with
 * AppStoreInstall as the fallback, and waits while the device is in low-power mode.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallManager;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class SilentInstallManager {
    public String apkPath;
    public boolean installPending;

    public SilentInstallManager(byte unused) {
        this();
    }

    public SilentInstallManager() {
    }

    public static final class Holder {
        /**
         * Single instance created when Holder is first used; both getInstance methods return it.
         */
        public static SilentInstallManager permissionManager = new SilentInstallManager((byte) 0);

        public static SilentInstallManager getInstance() {
            return permissionManager;
        }
    }

    public static SilentInstallManager getInstance() {
        return Holder.getInstance();
    }

    public final void setInstallPending(boolean z) {
        this.installPending = z;
    }

    public final void setApkPath(String str) {
        this.apkPath = str;
    }

    public final void installPendingApk() {
        if (this.installPending && !TextUtils.isEmpty(this.apkPath)) {
            Context appContext = ModuleBridgeManager.getInstance().getAppContext();
            // In low-power mode the pending flag stays set, so a later call can still perform the
            // install.
            boolean isLowPowerMode = SystemUtils.isLowPowerMode(appContext);
            if (!isLowPowerMode) {
                // The flag is cleared before installing, so each pending request is attempted once
                // whether or not the install succeeds.
                this.installPending = false;
                UpgradeState upgradeController = ModuleBridgeManager.getInstance().getUpgradeController();
                AppUpdateInfo info = upgradeController != null ? ModuleBridgeManager.getInstance().getUpgradeController().getAppupdateInfo() : null;
                // With no controller or update info, no InstallManager is built, success stays
                // false, and AppStoreInstall is tried with a possibly null info.
                InstallManager rom = info != null ? new InstallManager(ModuleBridgeManager.getInstance().getAppContext(), info) : null;
                boolean success = rom != null && rom.doInstall(this.apkPath, -1);
                if (!success) {
                    new AppStoreInstall(ModuleBridgeManager.getInstance().getAppContext(), info).doInstall(this.apkPath, -1);
                }
            }
        }
    }
}
