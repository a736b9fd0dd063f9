/*
 * Per-thread holder whose first get() on each thread fills the value from ModuleFlags.getFlags().
 */
package com.vivo.upgradelibrary.common.net;

import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;

public final class ModuleContextLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return ModuleFlags.getFlags();
    }
}
