/*
 * Encrypts a string to AES bytes and decrypts them back, building a fresh key and cipher per call,
 * so calls share no state.
 */
package com.vivo.game.account;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static byte[] encrypt(String key, String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Key bytes use the platform default charset; AES needs 16, 24 or 32 of them, else init
        // throws InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher instance = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        instance.init(1, secretKeySpec);
        return instance.doFinal(plainText.getBytes("UTF-8"));
    }

    public static byte[] decrypt(String key, byte[] cipherText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher instance = Cipher.getInstance("AES");
        // Mode 2 is Cipher.DECRYPT_MODE; output is the plaintext's UTF-8 bytes.
        instance.init(2, secretKeySpec);
        return instance.doFinal(cipherText);
    }
}
