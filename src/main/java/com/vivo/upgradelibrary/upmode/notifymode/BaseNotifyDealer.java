/*
 * Shared base for notification dealers. It captures the progress gap configured in
 * UpgradeModleBuilder when constructed, and it offers helpers for the app label, reflective method
 * lookup and a "done/total" size string shown on newer ROMs.
 */
package com.vivo.upgradelibrary.upmode.notifymode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;

import java.lang.reflect.Method;

public abstract class BaseNotifyDealer implements NotifyDealer {

    public static final String TAG = "BaseNotifyDealer";
    public static final String ROM_SUBFIX = "rom_";

    public int mNotifyProgressGap = 0;

    public BaseNotifyDealer() {
        // Read once here, so a later change to the builder value does not reach dealers that
        // already exist.
        this.mNotifyProgressGap = UpgradeModleBuilder.getsNotifyProgressGap();
    }

    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * getDeclaredMethod finds methods of any visibility declared on targetClass itself but not
     * inherited ones; setAccessible lets private ones be invoked.
     */
    public static Method getObjectMethod(Class<?> targetClass, String methodName, Class<?>... argsClassType)
        throws NoSuchMethodException {
        Method targetMethod = targetClass.getDeclaredMethod(methodName, argsClassType);
        targetMethod.setAccessible(true);
        return targetMethod;
    }

    @Override
    public int getNotifyProgressGap() {
        return mNotifyProgressGap;
    }

    public String getCreateUpdateNotificationProgress(
        int percent, long size) {
        if (RomInfo.isFuntouchOsAtLeast12()) {
            // Multiplying before dividing keeps precision in long arithmetic: percent 45 of size
            // 1000 gives 45000 / 100 = 450 as the downloaded part. Older ROMs get an empty string.
            return ExtendUtils.formatSizeTwoDecimals(percent * size / 100L) +
                "/" + ExtendUtils.formatSizeTwoDecimals(size);
        } else {
            return "";
        }
    }
}
