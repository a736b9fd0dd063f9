/*
 * Static check of whether an install may start in the current environment; with no application
 * context it returns false. Overseas builds pass when install permission is held or the app store
 * can be used. Other builds pass only for a system-UID app that cannot access external storage.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.AppStoreInstallUtils;

public final class UpgradeStateChecker {
    public static boolean canStartUpgrade() {
        ModuleBridgeManager manager = ModuleBridgeManager.getInstance();
        Context context = manager.getAppContext();
        if (context == null) {
            return false;
        }
        boolean isOverseas = ExtendUtils.isOverseas();
        if (isOverseas) {
            boolean hasInstallPermission = ExtendUtils.hasInstallPermission(context);
            if (hasInstallPermission) {
                return true;
            }
            // When the store route is usable, unbindAppStore is called before returning true, so
            // this check has a side effect and is not a pure query.
            boolean appStoreUsable = AppStoreInstallUtils.getInstance().isCanUseAppStore();
            if (appStoreUsable) {
                AppStoreInstallUtils.getInstance().unbindAppStore();
                return true;
            }
        } else {
            boolean isSystemUid = SystemUtils.isSystemUid(context);
            if (isSystemUid) {
                PathManager.getInstance();
                boolean canAccessExternalStorage = PathManager.canAccessExternalStorage();
                if (!canAccessExternalStorage) {
                    return true;
                }
            }
        }
        return false;
    }
}
