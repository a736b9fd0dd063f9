/*
 * Adapts upgrade-query calls to the library generation whose helper has an initialize(Context)
 * method, reached only through reflection. Only the helper class is cached, in a static field
 * shared by all instances, and each call fetches the singleton through getInstance again.
 * queryUpgrade first initializes that singleton with the application context, then builds the
 * configuration and proxied listener and starts the query, while the progress and field methods
 * use the AppUpdateInfo class from the upmode.appdialog package. All reflective failures are
 * swallowed.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.content.Context;

import com.vivo.ic.crashcollector.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class UpgradeSdk500 extends RecoverHandler {
    /* 上下文 */
    public static Context appContext;
    /* 升级SDK Helper Class */
    public static Class helperClass;

    /**
     * Only the application context is kept; if the class lookup fails, helperClass keeps its
     * previous value (null at first) and later calls fail inside their catch blocks.
     */
    public UpgradeSdk500(Context context) {
        appContext = context.getApplicationContext();
        try {
            helperClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper");
        } catch (Throwable e) {
            Logger.error("UpgradeUtilSDK500", "init UpgradeSDK 500 error", e);
        }
    }

    @Override
    public void queryUpgrade(final InvocationHandler invokeHandle) {
        try {
            // Runs on every query, not once; a failure here is ignored, so the query below still
            // goes ahead.
            try {
                final Method initialize = helperClass.getDeclaredMethod("initialize", Context.class);
                final Method getInstance = helperClass.getDeclaredMethod("getInstance");
                initialize.invoke(getInstance.invoke(null), appContext);
            } catch (Exception e) {
            }

            Class<?> upgradeConfigClass = Class.forName("com.vivo.upgradelibrary.UpgradeConfigure");
            Class<?> OnUpgradeQueryListenerClass = Class.forName(
                    "com.vivo.upgradelibrary.UpgrageModleHelper$OnUpgradeQueryListener");
            Class<?> OnExitApplicationCallbackClass =
                    Class.forName(
                            "com.vivo.upgradelibrary.UpgrageModleHelper$OnExitApplicationCallback");
            if (OnUpgradeQueryListenerClass == null) {
                return;
            }

            // Unlike the 400 adapter this signature has no Context parameter; the context reaches
            // the library only through initialize above.
            Method doQueryMethod = helperClass.getDeclaredMethod(
                    "doQueryProgress", upgradeConfigClass,
                    OnUpgradeQueryListenerClass, OnExitApplicationCallbackClass);

            Class<?> upgradeConfigureClass = Class.forName("com.vivo.upgradelibrary.UpgradeConfigure");
            if (upgradeConfigureClass == null) {
                return;
            }
            Method getConfigureMethod = upgradeConfigureClass.getDeclaredMethod("getConfigure",
                    int.class);
            // The inherited upgradeType selects the configuration, and its default flags are then
            // switched off.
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

            // Calls the library makes on the listener go to invokeHandle; null is passed for the
            // exit callback.
            Object o = Proxy.newProxyInstance(classLoader,
                    new Class[]{OnUpgradeQueryListenerClass},
                    invokeHandle);
            final Method getInstance = helperClass.getDeclaredMethod("getInstance");
            final Object helperInstance = getInstance.invoke(null);
            if (doQueryMethod == null) {
                return;
            }
            doQueryMethod.invoke(helperInstance, upgradeConfigObject, o, null);

        } catch (Throwable e) {
        }
    }

    @Override
    public void reportDownloadProgress(final Object object) {
        try {
            final Class<?> appUpdateInfo = Class
                    .forName("com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo");
            final Method doDownloadProgress = helperClass.getDeclaredMethod("doDownloadProgress",
                    appUpdateInfo);
            final Method getInstance = helperClass.getDeclaredMethod("getInstance");
            // Passes the caller's object to doDownloadProgress on the current singleton; an object
            // of another type makes invoke throw, and the error is swallowed.
            doDownloadProgress.invoke(getInstance.invoke(null), object);
        } catch (Throwable e) {
        }
    }

    @Override
    public int readIntField(final Object object, final String field) {
        int result = 0;
        try {
            final Class<?> appUpdateInfo = Class
                    .forName("com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo");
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
            final Method getInstance = helperClass.getDeclaredMethod("getInstance");
            stopQuery.invoke(getInstance.invoke(null), (Object[]) null);
        } catch (Exception e) {
        }

    }
}
