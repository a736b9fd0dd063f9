/*
 * Turns a raw IBinder into the platform's content service interface by reflectively calling the
 * static asInterface of the hidden IContentService.Stub class. Reflection failures are caught and
 * reported as a null result, so callers must check for null.
 */
package com.vivo.game.account;

import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.InvocationTargetException;

public class ContentServiceHelper {

    public static class ContentServiceBinder {
        public static IInterface toContentService(IBinder iBinder) {
            try {
                // The reflection helper declares no checked exceptions; these never run and only keep the catch valid.
                if (false) {
                    throw (NoSuchMethodException) null;
                }
                if (false) {
                    throw (IllegalAccessException) null;
                }
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // Loaded by name at run time because the stub class is not part of the public SDK.
                Class clazz = Class.forName("android.content.IContentService$Stub");
                return (IInterface) ReflectionUtils.invokeStaticMethod(clazz, "asInterface", new Object[]{iBinder});
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                String message = "reflect " + ContentServiceBinder.class.getName() + ".asInterface failed";
                return null;
            }
        }

    }
}
