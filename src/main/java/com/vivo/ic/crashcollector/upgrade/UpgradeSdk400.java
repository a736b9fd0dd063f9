/*
 * Adapts the crash collector's upgrade-query calls to one generation of an upgrade library reached
 * only through reflection. The constructor resolves the helper class and caches its singleton in
 * static fields, so every instance shares them and the last one built wins. queryUpgrade builds a
 * configuration object, wraps the caller's InvocationHandler in a dynamic proxy of the library's
 * listener interface and starts the query; the other methods then act on the same cached
 * singleton. Reflective failures are swallowed, leaving the call a silent no-op.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.content.Context;

import com.vivo.ic.crashcollector.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class UpgradeSdk400 extends RecoverHandler {
    /* 上下文 */
    public static Context appContext;
    /* 升级SDK Helper Class */
    public static Class helperClass;
    /* 升级SDK实体 */
    public static Object helperInstance;

    /**
     * Must run before any other method; if a lookup fails, helperClass and helperInstance keep
     * their previous values (null at first), and later calls then fail inside their own catch
     * blocks.
     */
    public UpgradeSdk400(Context context) {
        appContext = context.getApplicationContext();

        try {
            helperClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper");

            Method getInstance = helperClass.getDeclaredMethod("getInstance");
            helperInstance = getInstance.invoke(null);

        } catch (Throwable e) {
            Logger.error("UpgradeUtilSDK400", "init UpgradeSDK 400 error", e);
        }
    }

    @Override
    public void queryUpgrade(final InvocationHandler invokeHandle) {
        try {
            Class<?> upgradeConfigClass = Class.forName("com.vivo.upgradelibrary.UpgradeConfigure");
            Class<?> OnUpgradeQueryListenerClass = Class.forName(
                    "com.vivo.upgradelibrary.UpgrageModleHelper$OnUpgradeQueryListener");
            Class<?> OnExitApplicationCallbackClass =
                    Class.forName(
                            "com.vivo.upgradelibrary.UpgrageModleHelper$OnExitApplicationCallback");
            if (OnUpgradeQueryListenerClass == null) {
                return;
            }

            // This generation's doQueryProgress takes the Context as its first argument, unlike
            // the signatures used by the 500 and 600 adapters.
            Method doQueryMethod = helperClass.getDeclaredMethod(
                    "doQueryProgress", Context.class, upgradeConfigClass,
                    OnUpgradeQueryListenerClass, OnExitApplicationCallbackClass);

            Class<?> upgradeConfigureClass = Class.forName("com.vivo.upgradelibrary.UpgradeConfigure");
            if (doQueryMethod == null) {
                return;
            }

            if (upgradeConfigureClass == null) {
                return;
            }
            Method getConfigureMethod = upgradeConfigureClass.getDeclaredMethod("getConfigure",
                    int.class);
            // Fetches the configuration selected by the inherited upgradeType; its default flags
            // are switched off below before the query receives it.
            Object upgradeConfigObject = getConfigureMethod
                    .invoke(null, upgradeType);

            Method setUserDefaultFlagsMethod = upgradeConfigureClass.getDeclaredMethod(
                    "setUseDefultFlags", boolean.class);
            if (setUserDefaultFlagsMethod == null) {
                return;
            }

            setUserDefaultFlagsMethod.invoke(upgradeConfigObject, false);

            ClassLoader classLoader = OnUpgradeQueryListenerClass.getClassLoader();
            if (classLoader == null) {
                return;
            }

            // Each call the library makes on the listener is routed to invokeHandle with the
            // interface Method and its arguments; null is passed for the exit callback.
            Object o = Proxy.newProxyInstance(classLoader,
                    new Class[]{OnUpgradeQueryListenerClass},
                    invokeHandle);
            doQueryMethod.invoke(helperInstance, appContext, upgradeConfigObject, o, null);

        } catch (Throwable e) {
        }
    }

    @Override
    public void reportDownloadProgress(final Object object) {
        try {
            final Class<?> appUpdateInfo = Class
                    .forName("com.vivo.upgradelibrary.network.JsonPraserManager$AppUpdateInfo");
            final Method doDownloadProgress = helperClass.getDeclaredMethod("doDownloadProgress",
                    appUpdateInfo);
            // Uses the singleton cached at construction, so this does nothing useful until the
            // constructor has succeeded.
            doDownloadProgress.invoke(helperInstance, object);
        } catch (Throwable e) {
        }
    }

    @Override
    public int readIntField(final Object object, final String field) {
        int result = 0;
        try {
            final Class<?> appUpdateInfo = Class
                    .forName("com.vivo.upgradelibrary.network.JsonPraserManager$AppUpdateInfo");
            final Field fieldName = appUpdateInfo.getField(field);
            result = fieldName.getInt(object);
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public void stopQuery() {
        try {
            final Method stopQuery = helperClass.getDeclaredMethod("doStopQuery");
            stopQuery.invoke(helperInstance, (Object[]) null);
        } catch (Exception e) {
        }
    }
}
