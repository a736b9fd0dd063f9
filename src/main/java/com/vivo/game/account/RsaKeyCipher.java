package com.vivo.game.account;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a small secret (an AES key) with an RSA public key given in its X.509 encoding.
 */
public final class RsaKeyCipher {
    private RsaKeyCipher() {
    }

    public static byte[] rsaEncrypt(byte[] data, byte[] publicKeyEncoded) throws Exception {
        // Throws when the bytes are not an X.509-encoded RSA public key.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
        // PKCS#1 v1.5 padding costs 11 bytes, so a 2048-bit key takes at most 245 bytes. That is
        // ample for a 16- or 32-byte AES key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
