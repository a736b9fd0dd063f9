package com.vivo.game.account;

import com.vivo.security.SecurityCipher;

/** The version of the security library, as the SDK's http warnings report it. */
public final class SecurityCipherInfo {
    private SecurityCipherInfo() {
    }

    public static String getVersion() {
        // Read from the library itself, so it always matches the library linked into the app.
        return SecurityCipher.getVersion();
    }
}
