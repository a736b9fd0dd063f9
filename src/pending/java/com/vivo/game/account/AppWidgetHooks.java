/*
 * Stubs out app widget service methods: each static hook is matched by the name in its
 * HookMethodDesc annotation and returns a fixed value without ever calling method.invoke. The
 * results take four shapes: a boxed 0, Boolean false, null, or a new empty int array. No hook
 * reads who, method or args, so every input gets the same answer. The class is annotated for SDK
 * 21.
 */
package com.vivo.game.account;

import android.annotation.TargetApi;

import com.vivo.game.apf.hook.base.annotations.HookMethodDesc;

import java.lang.reflect.Method;

// App widget service calls are answered with neutral results instead of reaching the system.
@RequiresSdk(sdkVersion = 21)
@TargetApi(21)
public class AppWidgetHooks extends BaseHook {

    @HookMethodDesc(name = "allocateAppWidgetId")
    public static Object hookAllocateAppWidgetId(Object who, Method method, Object[] args) {
        // The int literal is autoboxed to an Integer because the return type is Object, so the
        // caller receives 0, not null.
        return 0;
    }

    @HookMethodDesc(name = "bindAppWidgetId")
    public static Object hookBindAppWidgetId(Object who, Method method, Object[] args) {
        // The boolean literal is autoboxed, so the result is Boolean.FALSE whatever widget id or
        // provider was passed.
        return false;
    }

    @HookMethodDesc(name = "bindRemoteViewsService")
    public static Object hookBindRemoteViewsService(Object who, Method method, Object[] args) {
        // This hook and the remaining update, delete, bind-service and stop-listening hooks down
        // to updateAppWidgetProvider each return a boxed 0, except the two permission and package
        // queries, which return false.
        return 0;
    }

    @HookMethodDesc(name = "deleteAllHosts")
    public static Object hookDeleteAllHosts(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "deleteAppWidgetId")
    public static Object hookDeleteAppWidgetId(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "deleteHost")
    public static Object hookDeleteHost(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "partiallyUpdateAppWidgetIds")
    public static Object hookPartiallyUpdateAppWidgetIds(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "hasBindAppWidgetPermission")
    public static Object hookHasBindAppWidgetPermission(Object who, Method method, Object[] args) {
        // Reports false for every package and user, since the arguments are never looked at.
        return false;
    }

    @HookMethodDesc(name = "isBoundWidgetPackage")
    public static Object hookIsBoundWidgetPackage(Object who, Method method, Object[] args) {
        return false;
    }

    @HookMethodDesc(name = "notifyAppWidgetViewDataChanged")
    public static Object hookNotifyAppWidgetViewDataChanged(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "setBindAppWidgetPermission")
    public static Object hookSetBindAppWidgetPermission(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "stopListening")
    public static Object hookStopListening(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "unbindRemoteViewsService")
    public static Object hookUnbindRemoteViewsService(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "updateAppWidgetOptions")
    public static Object hookUpdateAppWidgetOptions(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "updateAppWidgetIds")
    public static Object hookUpdateAppWidgetIds(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "updateAppWidgetProvider")
    public static Object hookUpdateAppWidgetProvider(Object who, Method method, Object[] args) {
        return 0;
    }

    @HookMethodDesc(name = "createAppWidgetConfigIntentSender")
    public static Object hookCreateAppWidgetConfigIntentSender(Object who, Method method, Object[] args) {
        // Null here, as with the info, options, views and provider queries below.
        return null;
    }

    @HookMethodDesc(name = "getAppWidgetIds")
    public static Object hookGetAppWidgetIds(Object who, Method method, Object[] args) {
        // A new zero-length array is built on each call, so a caller can read its length or loop
        // over it and simply find no ids.
        return new int[0];
    }

    @HookMethodDesc(name = "getAppWidgetInfo")
    public static Object hookGetAppWidgetInfo(Object who, Method method, Object[] args) {
        return null;
    }

    @HookMethodDesc(name = "getAppWidgetIdsForHost")
    public static Object hookGetAppWidgetIdsForHost(Object who, Method method, Object[] args) {
        // Unlike getAppWidgetIds, this variant returns null rather than an empty array, so reading
        // length on the result directly would throw NullPointerException.
        return null;
    }

    @HookMethodDesc(name = "getAppWidgetOptions")
    public static Object hookGetAppWidgetOptions(Object who, Method method, Object[] args) {
        return null;
    }

    @HookMethodDesc(name = "getAppWidgetViews")
    public static Object hookGetAppWidgetViews(Object who, Method method, Object[] args) {
        return null;
    }

    @HookMethodDesc(name = "getInstalledProvidersForProfile")
    public static Object hookGetInstalledProvidersForProfile(Object who, Method method, Object[] args) {
        return null;
    }

    @HookMethodDesc(name = "startListening")
    public static Object hookStartListening(Object who, Method method, Object[] args) {
        // Returns the same empty int array shape as getAppWidgetIds, a fresh instance per call.
        return new int[0];
    }

}
