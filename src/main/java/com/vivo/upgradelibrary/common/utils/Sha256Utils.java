/*
 * Computes SHA-256 digests of strings and files as lowercase hex, and folds a hex hash into a
 * 32-bit number. Text goes through sha256Hex. Files are streamed through MessageDigest in 8 KB
 * chunks and the bytes are formatted by toHex. Digest failures return null for file input and an
 * empty string for text instead of throwing.
 */
package com.vivo.upgradelibrary.common.utils;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Utils {
    public static String sha256OfPath(String path) {
        // Null or empty paths give null; otherwise the result is whatever sha256OfFile returns for
        // that file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return sha256OfFile(new File(path));
    }

    /**
     * Reads hex characters 8 to 23 as two 8-digit numbers, adds them and keeps the low 32 bits.
     * Example: "0000000100000002" at that position gives 1 + 2 = 3, while "ffffffff00000001" gives
     * 0x100000000, masked to 0. Hashes shorter than 24 characters get System.nanoTime() instead,
     * so that result is not repeatable. A non-hex character makes Integer.parseInt throw.
     */
    public static long hashToLong(String hash) {
        if (TextUtils.isEmpty(hash) || hash.length() < 24) {
            return System.nanoTime();
        }
        String substring = hash.substring(8, 24);
        int i = 0;
        long high = 0;
        while (true) {
            if (i >= 8) {
                break;
            }
            int next = i + 1;
            high = (high * 16) + ((long) Integer.parseInt(substring.substring(i, next), 16));
            i = next;
        }
        long low = 0;
        for (int index = 8; index < substring.length(); index++) {
            low = (low * 16) + ((long) Integer.parseInt(substring.substring(index, index + 1), 16));
        }
        return (high + low) & 4294967295L;
    }

    public static String sha256WithSuffix(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        String sha256Hex = sha256Hex(text);
        // Appends the input's last character to the 64-character digest, so "abc" becomes its hash
        // followed by "c".
        return sha256Hex + text.charAt(text.length() - 1);
    }

    public static String sha256Hex(String text) {
        String result;
        String empty = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            // UTF-8 keeps the digest independent of the platform charset; a null text throws here
            // and ends in the catch, giving "".
            instance.update(text.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            if (digest != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 255 turns the signed byte into 0–255, and the padding keeps two
                    // digits per byte: 10 becomes "0a".
                    String hexString = Integer.toHexString(b & 255);
                    if (hexString.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(hexString);
                }
                result = sb.toString();
            } else {
                result = empty;
            }
            return result;
        } catch (Exception e) {
            Log2.warn("Sha256Utils", "获取字符串SHA256值出错", e);
            return empty;
        }
    }

    public static String sha256OfFile(File file) {
        // Directories and missing paths give null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[8192];
                while (true) {
                    try {
                        int read = fileInputStream.read(buffer);
                        // The loop ends when read returns -1 at end of file; the stream is closed
                        // before the digest is returned.
                        if (read > 0) {
                            instance.update(buffer, 0, read);
                        } else {
                            try {
                                fileInputStream.close();
                            } catch (IOException ignored) {
                            }
                            return toHex(instance.digest());
                        }
                    } catch (IOException e) {
                        // A read error partway through returns null rather than a partial digest.
                        Log2.warn("Sha256Utils", "get sha256 exception:" + e);
                        try {
                            fileInputStream.close();
                            return null;
                        } catch (IOException ignored) {
                            return null;
                        }
                    } catch (Throwable th) {
                        // Any other throwable is rethrown after the stream is closed.
                        try {
                            fileInputStream.close();
                        } catch (IOException ignored) {
                        }
                        throw th;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
                return null;
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        char[] chars = new char[(length * 2)];
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            int i2 = i * 2;
            // The shift keeps the sign bits, so the mask is needed: byte 0xAB (-85) shifts to -6,
            // and -6 & 15 = 10 gives 'a'; then -85 & 15 = 11 gives 'b'.
            chars[i2] = hexDigits[(b >> 4) & 15];
            chars[i2 + 1] = hexDigits[b & 15];
        }
        return new String(chars);
    }
}
