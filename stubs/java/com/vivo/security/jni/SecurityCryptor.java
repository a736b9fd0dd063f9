/*
 * Working replacement for the security SDK's native cryptor (libsecurity's SecurityCryptor), which
 * can't be loaded on the JVM. It does the same kinds of work with the JDK: Base64, AES (CBC with the
 * IV in front of the data) under its own built-in key or a given key, an RSA key pair made once per
 * run, and a keyed hash (HMAC-SHA256) for request signatures. Its built-in key is its own, not the
 * product's. App signatures can't be checked on this host, so nativeCheckSignatures answers false.
 */
package com.vivo.security.jni;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCryptor {
    /** Set by SecurityEnv.init before it reads isLoadSoOK. */
    public static boolean initClass;
    /** The replacement is plain Java, so it is always loaded. */
    public static boolean isLoadSoOK = true;

    private static final byte[] BUILT_IN_SECRET = "casual-game-center stand-in cryptor".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair rsaKeyPair;

    public static byte[] nativeBase64Encrypt(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] nativeBase64Decrypt(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] nativeAesEncrypt(byte[] data, int keyBits) throws Exception {
        return nativeAesEncrypt(data, builtInKey(keyBits), keyBits);
    }

    public static byte[] nativeAesEncrypt(byte[] data, byte[] key, int keyBits) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, keyBits / 8), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static byte[] nativeAesDecrypt(byte[] data, int keyBits) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(builtInKey(keyBits), "AES"), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    public static byte[] nativeGetRsaPublicKey() throws Exception {
        return rsaKeyPair().getPublic().getEncoded();
    }

    public static byte[] nativeGetRsaPrivateKey() throws Exception {
        return rsaKeyPair().getPrivate().getEncoded();
    }

    public static boolean nativeCheckSignatures() {
        return false;
    }

    public static String nativeWaveStringNet(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(BUILT_IN_SECRET, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static boolean nativeFreeResource() {
        return true;
    }

    private static byte[] builtInKey(int keyBits) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(BUILT_IN_SECRET), keyBits / 8);
    }

    private static synchronized KeyPair rsaKeyPair() throws Exception {
        if (rsaKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsaKeyPair = generator.generateKeyPair();
        }
        return rsaKeyPair;
    }
}
