package com.vivo.analytics.core.config;

import android.content.Context;

/**
 * Turns a stored host into the host name. The SDK's host encryption is not part of this build
 * and nothing is decoded: every host is empty.
 */
public final class HostDecoder {
    private static final HostDecoder INSTANCE = new HostDecoder();

    public static HostDecoder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * Returns the empty string for every key and input, so no host comes from here.
     */
    public String decrypt(String key, String encryptedHost) {
        return "";
    }
}
