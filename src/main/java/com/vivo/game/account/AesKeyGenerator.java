package com.vivo.game.account;

import java.security.SecureRandom;

import android.util.Base64;

/**
 * Makes a random AES key of 128, 192 or 256 bits, Base64 encoded (no wrapping).
 */
public final class AesKeyGenerator {
    /**
     * One shared generator for all keys.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private AesKeyGenerator() {
    }

    public static String generate(int keyBits) {
        // keyBits / 8 bytes. For example, 256 gives 32 bytes, which encode to 44 characters.
        byte[] key = new byte[keyBits / 8];
        RANDOM.nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
