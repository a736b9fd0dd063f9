/*
 * Rewrites the Uri argument of SMS service calls for the current virtual user, then lets the call
 * go on. Each hook method's annotation names the service method, its SDK version and one of the
 * two nested before-hook classes, and its body only forwards to method.invoke with the args array
 * it is given. The nested hooks replace the Uri in that same array and then delegate to their
 * MethodHooks base class, so the converted Uri is what travels onward. Subscriber methods pair
 * with SubscriberSmsUriHook and index 1, and the plain-named ones pair with SmsUriHook.
 */
package com.vivo.game.account;

import android.net.Uri;

import com.vivo.game.apf.hook.base.annotations.HookMethodDesc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every hook method here has an identical body; the differences between them live only in the
 * annotation fields.
 */
public class SmsHooks extends BaseHook {

    // Rewrites the first Uri argument for the current virtual user before the call runs.
    public static class SmsUriHook extends MethodHooks.MethodHook {
        /**
         * The Boolean result always comes from the base class; this override only changes args and
         * never decides the outcome itself.
         */
        @Override
        public Boolean invoke(Object receiver, Method method, Object... args) {
            // The -1 check below relies on indexOfClass signalling that no element is a Uri; for
            // args {5, uri, "hi"} it gives 1.
            int uriIndex = ParamSanitizer.indexOfClass(args, Uri.class);
            if (uriIndex != -1) {
                Uri uri = (Uri) args[uriIndex];
                // The user id is derived from the process's current VUid, and replacing the
                // element in place means the same array object now carries the converted Uri.
                args[uriIndex] = ComponentUtils.convertUri(ApfUserHandle.getUserId(ProcessManager.get().getVUid()), false, uri);
            }
            // Passing the mutated array lets the base hook and anything it forwards to see the
            // converted Uri; with no Uri present the array goes through unchanged.
            return super.invoke(receiver, method, args);
        }
    }

    // Same Uri rewrite for the per-subscriber variants.
    public static class SubscriberSmsUriHook extends MethodHooks.IndexedMethodHook {
        /**
         * The body matches SmsUriHook line for line and only the IndexedMethodHook base differs,
         * so any change to the Uri rewrite must be made in both classes.
         */
        @Override
        public Boolean invoke(Object receiver, Method method, Object... args) {
            int uriIndex = ParamSanitizer.indexOfClass(args, Uri.class);
            if (uriIndex != -1) {
                Uri uri = (Uri) args[uriIndex];
                args[uriIndex] = ComponentUtils.convertUri(ApfUserHandle.getUserId(ProcessManager.get().getVUid()), false, uri);
            }
            return super.invoke(receiver, method, args);
        }
    }

    /**
     * The subscriber methods from here through getAllMessagesFromIccEfForSubscriber all carry
     * SDKVersion.L, index 1 and SubscriberSmsUriHook.
     */
    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "sendDataForSubscriber", before = SubscriberSmsUriHook.class)
    public static Object hookSendDataForSubscriber(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // method.invoke runs the service method on who with args as the array holds them now; an
        // exception thrown inside arrives wrapped in InvocationTargetException and is rethrown
        // unchanged, and any return value, null included, is passed back without conversion.
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "sendStoredText", before = SubscriberSmsUriHook.class)
    public static Object hookSendStoredText(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "sendStoredMultipartText", before = SubscriberSmsUriHook.class)
    public static Object hookSendStoredMultipartText(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "sendTextForSubscriber", before = SubscriberSmsUriHook.class)
    public static Object hookSendTextForSubscriber(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "sendMultipartTextForSubscriber", before = SubscriberSmsUriHook.class)
    public static Object hookSendMultipartTextForSubscriber(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "copyMessageToIccEfForSubscriber", before = SubscriberSmsUriHook.class)
    public static Object hookCopyMessageToIccEfForSubscriber(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "updateMessageOnIccEfForSubscriber", before = SubscriberSmsUriHook.class)
    public static Object hookUpdateMessageOnIccEfForSubscriber(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.L, index = 1, name = "getAllMessagesFromIccEfForSubscriber", before = SubscriberSmsUriHook.class)
    public static Object hookGetAllMessagesFromIccEfForSubscriber(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    /**
     * These six plain-named methods carry SDKVersion.M with Operator.L instead, give no index, and
     * pair with SmsUriHook, which extends MethodHook rather than IndexedMethodHook.
     */
    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, operator = HookMethodDesc.Operator.L, name = "sendData", before = SmsUriHook.class)
    public static Object hookSendData(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, operator = HookMethodDesc.Operator.L, name = "sendText", before = SmsUriHook.class)
    public static Object hookSendText(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, operator = HookMethodDesc.Operator.L, name = "sendMultipartText", before = SmsUriHook.class)
    public static Object hookSendMultipartText(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, operator = HookMethodDesc.Operator.L, name = "updateMessageOnIccEf", before = SmsUriHook.class)
    public static Object hookUpdateMessageOnIccEf(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, operator = HookMethodDesc.Operator.L, name = "copyMessageToIccEf", before = SmsUriHook.class)
    public static Object hookCopyMessageToIccEf(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, operator = HookMethodDesc.Operator.L, name = "getAllMessagesFromIccEf", before = SmsUriHook.class)
    public static Object hookGetAllMessagesFromIccEf(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    /**
     * The two WithSelfPermissions variants and createAppSpecificSmsToken return to
     * SubscriberSmsUriHook with index 1, tagged SDKVersion.M and with no operator.
     */
    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, index = 1, name = "sendTextForSubscriberWithSelfPermissions", before = SubscriberSmsUriHook.class)
    public static Object hookSendTextForSubscriberWithSelfPermissions(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, index = 1, name = "sendDataForSubscriberWithSelfPermissions", before = SubscriberSmsUriHook.class)
    public static Object hookSendDataForSubscriberWithSelfPermissions(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.M, index = 1, name = "createAppSpecificSmsToken", before = SubscriberSmsUriHook.class)
    public static Object hookCreateAppSpecificSmsToken(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    /**
     * The two WithOptions variants are the only entries tagged SDKVersion.P; otherwise they match
     * the other subscriber hooks.
     */
    @HookMethodDesc(version = HookMethodDesc.SDKVersion.P, index = 1, name = "sendMultipartTextForSubscriberWithOptions", before = SubscriberSmsUriHook.class)
    public static Object hookSendMultipartTextForSubscriberWithOptions(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }

    @HookMethodDesc(version = HookMethodDesc.SDKVersion.P, index = 1, name = "sendTextForSubscriberWithOptions", before = SubscriberSmsUriHook.class)
    public static Object hookSendTextForSubscriberWithOptions(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }
}
