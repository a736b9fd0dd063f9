/*
 * Holds one shared instance that recovers a text table by decrypting an embedded Base64 blob with
 * an embedded RSA public key, then uses 16-character slices of that table as AES/CBC key and IV
 * for strings. A caller picks a position with randomIndex, passes it to encryptData, and must pass
 * the same position to decryptData to reverse it. The static helpers loadRsaKey, splitBlocks and
 * rsaPublicDecrypt build the table once in the constructor. It stays null only when an exception
 * reaches loadSeTable's own catch; failures inside rsaPublicDecrypt instead yield the bytes
 * decrypted before the failure, possibly none.
 */
package com.vivo.analytics.core.util;

import android.util.Base64;

import com.vivo.analytics.core.log.DataLog;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * des: RSA/AES加解密工具，
 */
public class EncryptionUtils {
    /**
     * Algorithm name used both for KeyFactory in loadRsaKey and for Cipher in rsaPublicDecrypt.
     */
    public static String rsaAlgorithm = "RSA";

    public static String aesAlgorithm = "AES";
    /**
     * PKCS5 padding rounds the plaintext byte length up to the next multiple of 16: 20 bytes
     * encrypt to 32, and exactly 16 bytes also become 32 because a full padding block is added.
     */
    public static String aesTransformation = "AES/CBC/PKCS5Padding";

    /**
     * Set once by the constructor from the decrypted blob; both AES methods check it for null
     * before slicing it.
     */
    public String seTable = null;
    /**
     * Base64 public key that loadSeTable parses as an X509EncodedKeySpec through loadRsaKey.
     */
    public static final String publicKeyBase64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuDBTuu9AFRnoq+rhxMN11nPUEXeZwbd4TSY9EFOBM/yscCtM4j14ce4J+SLTJ3jfHbgziEOJYkPhVK1a+0F10PTveqTCReXIkcMNc5SOQQ1oyTA7btVl7ENfGrQzKmmLoq2y+dH6B7GsnA42uIp+4gtK3nRpXYfExTkWm7B+kUb33DiaTwrO956mfdxPzmNgxWf4CehVE7lzB/4EumHDkchymZGJy3ueSR/hEpzrN/r4IxgCsOXtpLZ1tg3eOxWTp9HbXpshYTjjIQUrKOLj8XqX0l6aGQstTE4SAwVgsmLziRVw6WgtSNBJWFYf4D//ILSUIE5ROp/HUaQSSBsEZQIDAQAB";

    /**
     * Base64 ciphertext that loadSeTable cuts into modulus-sized blocks and decrypts with the
     * public key to produce seTable.
     */
    public static final String seTableBase64 = "hlYkziUltq4UcCMCbCphwkUwWbRH5XqJ95hLYl4IUoanmR8zHuIkzoIeL2ki5QLj3vfbP9w0QjcLXRMwpWof9TlNbAdOy9aFLf/4OAvRLEwOcrT8pkokrWCxenrovr+bFLfypGng3+tEDCMQBDGuf3nM7pDBkHpM3xd7jK+1Co/8a29rrIiNeZGwc0m3QmFW6h74CKltA7HgAgGXioKh3NnGbXDjAmdTStVNjVUr2+DbR3firC5D02/6IurpwOmE2qQbfcq+39+5KOXSccLD4k8K6jty4Swcc5UxFE3zq0XUiRFe7eec3qJUGx2aRQhLtjj9NKBIOjCRk1axjhyWdLdDXWIyWYEJujxebnWdF/rbEnntjiLoRtzXA1JqbbROAJSc1hOV73jOhKgP0yx6DX035qkl7xsZ3bKYzMluPg26OFifbhKFYcA6Fa95TbCcLmJbjWAwYoDGVz2Uf/vAk6p82nw9Bj6v6us/K435UNlwBFWBsxAVMuJNgL+MTPTZvOzq093RW6IllHKc1oZ/voqZGOYMMsD0TpSH4KpeCkgpXOiZvvXf+Se9wOSBKCzDcUTiYSLC7OslPAgQzc/TAeNfRgmDlUDtQGncFuW7wkZEm1b4NSlWnwit9LCoqiAPsHRwF3x9tD7AtWZy1oEBEoh5YdWunA8tHaJZbmAQrICGO7ZpmlOdGKA3ig6YlC/AJx6qZBTaXa6trmUflULWz4WBMreORczKcuhjxkRDNqn+TGRnzhux0qqMQkA/ZTm+pH6jkZMFab1D48KZmoXMAJ91yNzfeQ+l9ZxAXHPNcuO1+M1TvMvsN3CdnutUStmR4M6BYhK14Ex5jFBsyM9BovXwB9FdCL+B5eVxhzegVDcOG5cWhHQM+EGQfT+yccYdZRAPZKucHVoRLkYQqryf0h01fRmKJguLN5YZjFY0AEx8IIrYxIjzur7gRywWbU7UcJeAosjdT6ZnLZiVVPsMmZciC+/SCrq8UrW97KfImc/2P2Nyfnp9+QTbKksIsbPdfen8RhNJaakth3EgsWb4lH2owywwfJbD99skMTyUny2gIK3gqkLme9G/xV7fIQsYHanbvMY8H+X7CkQQjwdTaVOnN4fNSa9BTDMqqT7dwaXRkpo93Zx2gxir0C9R3rBEbEoAmeol/HnNeSYODt/JuHxZyPJBxKkzmp8uQc8nIMx1mKj74tysKsmYAFjfOf4xb/2L6BtrVQoTllFNOYl9ePOblQ/JvfNtkj54HyPWe3YyycgDlbrq9OWwilY86sarfL3PsQN+E0NwynDq8pcEpWZL0ksKvdEJID3lD4FHZmkM9c69UQpcnxumtrq9l0v7HbAJ3BYyVo8SwZEADn7Q8Q0zXFXuFh7rZdA1DjYj0mbt5F8FUWlxUAP7XGl2gWx3MaA6SW6lsGCkv5AJidycMcaDcFmkoD2RgcdFdDCLslOweedn8xtEinyfB5ZK+ykCPT91kCovaCeV/NJAx8phqLJ4UXAE5fST94a8oqAMUGjJNAVb/9i9rrkcRPIhHEfKZVIZvhkWyeXXI2zem0wwv7MtT2MG9O7uirgGanZP5nJh1Rj9H/wctitgcA9HfpAlbnsHd3vBVS+4osTky9XM11Bx5UVQBtvFxqAxCRiYA7kAXxoSEr+mSxXEiVTSkcZ9nTBhW9TA4b+NRiSzoSwGV62UnaHjhwQYysv19cz1P9k=";

    public static final String tag = "EnUtils";

    /**
     * Created once in the constructor and shared by every caller of the singleton through
     * randomIndex.
     */
    public SecureRandom random;

    public int randomIndex() {
        // nextInt(1008) yields 0..1007; % 992 keeps 0..991 and maps 992..1007 to 0..15, and +16
        // shifts the range to 16..1007. A draw of 1000 gives 8, then 24. The lower bound keeps the
        // IV slice index-16 at zero or above; the upper bound needs seTable to hold at least 1023
        // characters for the key slice.
        int index = random.nextInt(1008) % 992 + 16;
        return index;
    }

    /**
     * INSTANCE is built when this nested class is first initialized, which the JVM does once, so
     * the constructor and its RSA decryption run lazily and only one time.
     */
    public static class InstanceHolder {
        public final static EncryptionUtils INSTANCE = new EncryptionUtils();

        public static EncryptionUtils getInstance() {
            return INSTANCE;
        }
    }

    public static EncryptionUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    private EncryptionUtils() {
        random = new SecureRandom();
        seTable = loadSeTable();
    }

    /**
     * Parses the public key, Base64-decodes the blob, decrypts it block by block and makes a
     * String with the platform default charset. An exception reaching the catch is logged and the
     * result stays null.
     */
    private String loadSeTable() {
        String seTable = null;
        try {
            RSAPublicKey publicKey = (RSAPublicKey) loadRsaKey(publicKeyBase64, true);
            byte[] encoded = Base64.decode(seTableBase64, Base64.DEFAULT);
            byte[] seTableByte = rsaPublicDecrypt(publicKey, encoded);
            seTable = new String(seTableByte);
        } catch (Exception e) {
            DataLog.error(tag, "initTable", e);
        }
        return seTable;
    }

    /**
     * @param index       .获取的序列号index为密钥起始index,长度16,组成16个字节.
     *                    负责加密的index再往前16个序列.用作初始向量16个字节.
     */
    public String encryptData(String encryptText, int index) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (seTable == null) {
            throw new RuntimeException("se table is null, can not enc");
        }

        // The key is the 16 characters starting at index and the IV the 16 just before it: for
        // index 40 the key is characters 40..55 and the IV 24..39. An index below 16 or above
        // seTable.length() - 16 throws StringIndexOutOfBoundsException.
        String key = seTable.substring(index, index + 16);
        String iv = seTable.substring(index - 16, index);

        // Both arrays come from getBytes with the default charset; AES needs a 16, 24 or 32 byte
        // key and CBC a 16 byte IV, so each slice must encode to exactly 16 bytes or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), aesAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(tag, "enData, index : " + index);
        }

        // A new Cipher per call, so concurrent callers share no cipher state.
        Cipher cipher = Cipher.getInstance(aesTransformation);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] doFinal = cipher.doFinal(encryptText.getBytes());

        // Base64.DEFAULT inserts line breaks, which the Base64.decode in decryptData accepts.
        return Base64.encodeToString(doFinal, Base64.DEFAULT);
    }

    /**
     * Mirrors encryptData: decodes the Base64 text, rebuilds key and IV from the same index and
     * decrypts. A different index gives a different key, which normally ends in
     * BadPaddingException or unreadable text.
     */
    public String decryptData(String cipherText, int index) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (this.seTable == null) {
            throw new RuntimeException("se table is null, can not dec");
        }

        byte[] decode = Base64.decode(cipherText, Base64.DEFAULT);
        String key = this.seTable.substring(index, index + 16);
        String iv = this.seTable.substring(index - 16, index);

        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), aesAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(tag, "deData, index : " + index);
        }

        Cipher cipher = Cipher.getInstance(aesTransformation);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] doFinal = cipher.doFinal(decode);
        // Bytes become text with the default charset, matching the getBytes used when encrypting.
        return new String(doFinal);
    }

    /**
     * Decrypt data block by block using public key
     */
    public static byte[] rsaPublicDecrypt(RSAPublicKey publicKey, byte[] rawDataBytes) {
        byte[] encodeBytes;
        // Collects each decrypted block in order; an exception is printed and the bytes gathered
        // before it are still returned, so a failure on the first block yields an empty array
        // rather than null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Cipher cipher = Cipher.getInstance(rsaAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // rsa length
            int rsaSize = publicKey.getModulus().bitLength() / 8;
            // Block size is the modulus length in bytes: a 1024-bit modulus gives 128-byte blocks,
            // each decrypted by its own doFinal.
            byte[][] blocks = splitBlocks(rawDataBytes, rsaSize);

            // Decoding by block
            for (byte[] block : blocks) {
                bos.write(cipher.doFinal(block));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        encodeBytes = bos.toByteArray();
        return encodeBytes;
    }

    /**
     * Divide into blocks
     *
     * @param content content
     * @param length  one block length
     * @return Divide into blocks
     */
    public static byte[][] splitBlocks(byte[] content, int length) {
        // Ceiling division: 300 bytes with length 128 give lastLength 44 and blocks 2, raised to
        // 3, so pieces of 128, 128 and 44 bytes. Empty content gives an empty array; length 0
        // throws ArithmeticException.
        int lastLength = content.length % length;
        int blocks = content.length / length;
        if (lastLength > 0) {
            blocks++;
        }

        byte[][] pices = new byte[blocks][];

        for (int i = 0; i < blocks; i++) {
            final byte[] bytes;
            // Only the final piece can be shorter, and only when the content length is not an
            // exact multiple of length.
            if ((i == blocks - 1) && (lastLength != 0)) {
                bytes = new byte[lastLength];
                System.arraycopy(content, i * length, bytes, 0, lastLength);
            } else {
                bytes = new byte[length];
                System.arraycopy(content, i * length, bytes, 0, length);
            }
            pices[i] = bytes;
        }
        return pices;
    }

    /**
     * 加载密钥的Base64字符串，并返回密钥对象
     *
     * @param isPublic true:读取公钥，false:读取私钥
     * @return 密钥
     */
    public static RSAKey loadRsaKey(String keyStr, boolean isPublic) {
        // Decodes the Base64 key and builds an X.509 spec for a public key or a PKCS#8 spec for a
        // private key. Any failure, such as bad Base64 or a wrong encoding, is printed and null is
        // returned instead of an exception.
        try {
            byte[] bytes = Base64.decode(keyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(rsaAlgorithm);
            KeySpec keySpec;
            if (isPublic) {
                keySpec = new X509EncodedKeySpec(bytes);
                return (RSAPublicKey) keyFactory.generatePublic(keySpec);
            } else {
                keySpec = new PKCS8EncodedKeySpec(bytes);
                return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
