/*
 * Turns an IBinder into an IInterface by calling the static asInterface method of a stub class
 * looked up by name, returning null if any reflective step fails.
 */
package com.vivo.game.account;

import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.InvocationTargetException;

public class DropBoxManagerCompat {
    public static class StubHelper {
        public static IInterface fromBinder(IBinder binder) {
            final String methodName = "asInterface";
            try {
                // These branches never run; they make the listed checked exceptions throwable from
                // the try block, which Java requires before the multi-catch below may name them.
                if (false) {
                    throw (NoSuchMethodException) null;
                }
                if (false) {
                    throw (IllegalAccessException) null;
                }
                if (false) {
                    throw (InvocationTargetException) null;
                }
                Class<?> stubClass = Class.forName("com.android.internal.os.IDropBoxManagerService$Stub");
                return (IInterface) ReflectionUtils.invokeStaticMethod(stubClass, methodName, binder);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                String message = "reflect " + StubHelper.class.getName() + "." + methodName + " failed";
                // Any lookup or invocation failure ends here and yields null, so callers must
                // check the result.
                return null;
            }
        }
    }
}
