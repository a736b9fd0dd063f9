/*
 * Calls the static setupDiskCache(File) of a class looked up by name with the given directory; any
 * lookup or invocation failure is caught and the method simply returns.
 */
package com.vivo.game.account;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class RenderScriptCacheReflect {

    public static void setupDiskCache(File cacheDir) {
        try {
            // Never-taken branches that let the try block throw these checked exceptions, so Java
            // accepts them in the multi-catch below.
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            ReflectionUtils.invokeStaticMethod(
                    Class.forName("android.renderscript.RenderScriptCacheDir"),
                    "setupDiskCache",
                    cacheDir);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            String message = "reflect " + RenderScriptCacheReflect.class.getName() + ".setupDiskCache failed";
        }
    }
}
