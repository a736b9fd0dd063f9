/*
 * Declares seven reflective pass-through hooks for accessibility-related methods, each marked with
 * HookMethodDesc using the same BeforeHook handler and the target method's name. Every hook calls
 * the original Method on the original receiver with the original arguments and returns its result
 * untouched, so any observable effect comes from the before handler.
 */
package com.vivo.game.account;

import com.vivo.game.apf.hook.base.annotations.HookMethodDesc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Each method follows the signature (receiver, Method, args) and returns the real call's value, so
 * adding a hook means copying one method and changing the annotation's name.
 */
public class AccessibilityHooks extends BaseHook {

    /**
     * The annotation's name must match the hooked method's name, since that string, not the Java
     * method name, identifies the target.
     */
    @HookMethodDesc(before = HookHandlers.BeforeHook.class, name = "addAccessibilityInteractionConnection")
    public static Object hookAddAccessibilityInteractionConnection(Object thisObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        // Reflection failures and the target's own exceptions, wrapped in
        // InvocationTargetException, propagate to the caller instead of being swallowed.
        return method.invoke(thisObject, args);
    }

    @HookMethodDesc(before = HookHandlers.BeforeHook.class, name = "addClient")
    public static Object hookAddClient(Object thisObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        return method.invoke(thisObject, args);
    }

    @HookMethodDesc(before = HookHandlers.BeforeHook.class, name = "getInstalledAccessibilityServiceList")
    public static Object hookGetInstalledAccessibilityServiceList(Object thisObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        return method.invoke(thisObject, args);
    }

    @HookMethodDesc(before = HookHandlers.BeforeHook.class, name = "getEnabledAccessibilityServiceList")
    public static Object hookGetEnabledAccessibilityServiceList(Object thisObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        return method.invoke(thisObject, args);
    }

    @HookMethodDesc(before = HookHandlers.BeforeHook.class, name = "getWindowToken")
    public static Object hookGetWindowToken(Object thisObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        return method.invoke(thisObject, args);
    }

    @HookMethodDesc(before = HookHandlers.BeforeHook.class, name = "interrupt")
    public static Object hookInterrupt(Object thisObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        return method.invoke(thisObject, args);
    }

    @HookMethodDesc(before = HookHandlers.BeforeHook.class, name = "sendAccessibilityEvent")
    public static Object hookSendAccessibilityEvent(Object thisObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException  {
        return method.invoke(thisObject, args);
    }
}
