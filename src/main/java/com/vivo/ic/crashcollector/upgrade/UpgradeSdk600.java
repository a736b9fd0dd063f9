/*
 * Adapts upgrade-query calls to the newest library generation, whose listener interfaces live in a
 * separate interfaces package, using reflection only. The helper class is cached in a static field
 * shared by all instances, and each call looks up the singleton again. Before each query the
 * adapter probes for one of two identifier classes and for an initialize method taking Application
 * or Context plus that identifier, invokes it when found, then builds the configuration and
 * proxied listener as the older adapters do. Most failures are swallowed; download-progress errors
 * are logged.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.app.Application;
import android.content.Context;

import com.vivo.ic.crashcollector.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class UpgradeSdk600 extends RecoverHandler {
    /* 上下文 */
    public static Context appContext;
    /* 升级SDK Helper Class */
    public static Class helperClass;

    /**
     * Only the application context is kept; a failed lookup leaves helperClass at its previous
     * value (null at first), so later calls fail inside their catch blocks.
     */
    public UpgradeSdk600(Context context) {
        appContext = context.getApplicationContext();
        try {
            helperClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper");
        } catch (Throwable e) {
            Logger.error("UpgradeUtilSDK600", "init UpgradeSDK 600 error", e);
        }
    }

    @Override
    public void queryUpgrade(final InvocationHandler invokeHandle) {
        try {
            // Tries the Identifier bean first and falls back to AdapterAndroidQ; if neither loads,
            // initialization is skipped and the query still runs.
            Class identifierClass = null;
            try {
                identifierClass = Class.forName("com.vivo.upgradelibrary.common.bean.Identifier");
            } catch (Throwable e) {
                Logger.warn("UpgradeUtilSDK600", "not find identifier");
            }

            if (identifierClass == null) {
                try {
                    identifierClass = Class.forName("com.vivo.upgradelibrary.utils.AdapterAndroidQ");
                } catch (Throwable e) {
                    Logger.warn("UpgradeUtilSDK600", "not find AdapterAndroidQ");
                }
            }
            if (identifierClass != null) {
                // Tries the Application-typed signature first, then the Context-typed one; a
                // NoSuchMethodException just leaves initialize null for the next probe.
                Method initialize = null;
                try {
                    initialize = helperClass.getDeclaredMethod("initialize", Application.class, identifierClass);
                } catch (NoSuchMethodException e) {
                }
                if (initialize == null) {
                    try {
                        initialize = helperClass.getDeclaredMethod("initialize", Context.class, identifierClass);
                    } catch (NoSuchMethodException e) {
                    }
                }

                if (initialize != null) {
                    try {
                        final Method getInstance = helperClass.getDeclaredMethod("getInstance");
                        // Passes the application context and a null identifier; with the
                        // Application signature this works only when appContext is an Application
                        // instance, otherwise invoke throws and the failure is swallowed.
                        initialize.invoke(getInstance.invoke(null), appContext, null);
                    } catch (Exception e) {
                    }
                }
            }


            Class<?> upgradeConfigClass = Class.forName("com.vivo.upgradelibrary.UpgradeConfigure");
            // Listener and exit-callback types come from the common.interfaces package, the same
            // listener class UpgradeReflectUtil.isAbove6_0 checks.
            Class<?> onUpgradeQueryListenerClass = Class.forName(
                    "com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener");
            Class<?> onExitApplicationCallbackClass =
                    Class.forName(
                            "com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback");
            if (onUpgradeQueryListenerClass == null) {
                return;
            }

            Method doQueryMethod = helperClass.getDeclaredMethod(
                    "doQueryProgress", upgradeConfigClass,
                    onUpgradeQueryListenerClass, onExitApplicationCallbackClass);

            Class<?> upgradeConfigureClass = Class.forName("com.vivo.upgradelibrary.UpgradeConfigure");
            if (upgradeConfigureClass == null) {
                return;
            }
            Method getConfigureMethod = upgradeConfigureClass.getDeclaredMethod("getConfigure",
                    int.class);
            // The inherited upgradeType selects the configuration, and its default flags are
            // switched off before the query uses it.
            Object upgradeConfigObject = getConfigureMethod
                    .invoke(null, upgradeType);

            Method setUserDefaultFlagsMethod = upgradeConfigureClass.getDeclaredMethod(
                    "setUseDefultFlags", boolean.class);
            if (setUserDefaultFlagsMethod == null) {
                return;
            }

            setUserDefaultFlagsMethod.invoke(upgradeConfigObject, false);

            ClassLoader classLoader = onUpgradeQueryListenerClass.getClassLoader();
            if (classLoader == null) {
                return;
            }

            // Calls the library makes on the listener are routed to invokeHandle with the
            // interface Method and arguments; null is passed for the exit callback.
            Object o = Proxy.newProxyInstance(classLoader,
                    new Class[]{onUpgradeQueryListenerClass},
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
            // Passes the caller's object to doDownloadProgress on the current singleton; unlike
            // the other adapters, a failure here is logged rather than silently dropped.
            doDownloadProgress.invoke(getInstance.invoke(null), object);
        } catch (Throwable e) {
            Logger.error("UpgradeUtilSDK600", "error", e);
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
