/*
 * Implements the string bridge by answering every key, key list, path and URL lookup with an empty
 * string.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;

public final class NoopStringProvider implements StringProvider {
    public final ModuleBridgeManager host;

    public NoopStringProvider(ModuleBridgeManager manager) {
        host = manager;
    }

    /**
     * Callers get an empty, non-null string for any key, including null, and need no null check.
     */
    @Override
    public final String getString(String key) {
        return "";
    }

    @Override
    public final String getStrings(String... keys) {
        return "";
    }

    @Override
    public final String getPath(String key) {
        return "";
    }

    @Override
    public final String getUrl(String key) {
        return "";
    }
}
