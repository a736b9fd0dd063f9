/*
 * Probes the classpath by reflection to tell which generation of the upgrade library is present.
 * Each check logs and returns false when its lookup fails, and the checks are independent, so more
 * than one can return true at once.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.content.Context;

import com.vivo.ic.crashcollector.utils.Logger;

public final class UpgradeReflectUtil {

    /**
     * True when the helper class loads; only ClassNotFoundException is caught, so other linkage
     * errors from Class.forName propagate to the caller.
     */
    public static boolean isAbove4_0() {
        String className = "com.vivo.upgradelibrary.UpgrageModleHelper";
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e1) {
            Logger.info("UpgradeReflectUtil", "is not Above4_0");
            return false;
        }
    }

    /**
     * Needs both the helper class and its initialize(Context) method; the two different log
     * messages tell which of the two lookups failed.
     */
    public static boolean isAbove5_0() {
        Class<?> upgradeSdkClass;
        try {
            upgradeSdkClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper");
            upgradeSdkClass.getDeclaredMethod("initialize", Context.class);
            return true;
        } catch (NoSuchMethodException e1) {
            Logger.info("UpgradeReflectUtil", "is not Above5_0");
            return false;
        } catch (ClassNotFoundException e) {
            Logger.info("UpgradeReflectUtil", "is not Above5_0 two");
            return false;
        }
    }

    /**
     * Looks for the listener interface in the common.interfaces package, the same type
     * UpgradeSdk600 proxies.
     */
    public static boolean isAbove6_0() {
        String className = "com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener";
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e1) {
            Logger.info("UpgradeReflectUtil", "is not Above6_0");
            return false;
        }
    }
}
