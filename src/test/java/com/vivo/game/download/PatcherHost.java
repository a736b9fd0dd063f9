package com.vivo.game.download;

import com.vivo.stubs.Bspatch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Loads the Java replacement of the native patcherV2 library (stubs' Bspatch) into PatcherV2 the
 * way the JVM would bind a library: its static init finds the library, its natives run Bspatch.
 */
@Implements(className = "com.vivo.patcher.v2.PatcherV2", isInAndroidSdk = false)
public class PatcherHost {
    /**
     * Runs in place of PatcherV2's static initializer. libraryLoaded must be a public static
     * boolean, or this reflective write throws.
     */
    @Implementation
    protected static void __staticInitializer__() throws Exception {
        Class.forName("com.vivo.patcher.v2.PatcherV2").getField("libraryLoaded").setBoolean(null, true);
    }

    /**
     * PatcherV2's native applyPatch runs Bspatch, and Bspatch's result code is returned unchanged.
     */
    @Implementation
    public static int applyPatch(String oldFileName, String newFileName, String patchName) {
        return Bspatch.apply(oldFileName, newFileName, patchName);
    }
}
