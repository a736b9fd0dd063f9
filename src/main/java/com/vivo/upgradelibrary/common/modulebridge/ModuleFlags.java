/*
 * Holds the global option flags, which applyConfigure resets to the defaults, ORs onto the
 * defaults or replaces outright, and offers a bitmask test.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.UpgradeConfigure;

public final class ModuleFlags {

    /**
     * True only when every bit of flags is set in options: options 12 with flags 8 gives true,
     * while flags 24 gives false since 12 & 24 is 8.
     */
    public static boolean hasFlags(Integer options, Integer flags) {
        return (options & flags) == flags;
    }

    public static Integer defaultFlags = 33554946;

    public static Integer flags = defaultFlags;

    /** 对外提供的flag */
    public static Integer getFlags() {
        return flags;
    }

    public static void applyConfigure(UpgradeConfigure configure) {
        if(configure == null) {
            flags = defaultFlags;
            return;
        }
        if(configure.isUseDefultFlags()) {
            flags = defaultFlags | configure.getFlags();
        } else {
            flags = configure.getFlags();
        }
    }
}
