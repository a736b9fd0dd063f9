/*
 * Computes MD5 digests of strings and renders them as lowercase hex: hashString digests through
 * md5Digest, then formatDigest keeps all 32 hex characters or a 16-character middle slice.
 */
package com.vivo.game.account;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * Hex length of a whole 16-byte MD5 digest; any other size passed to formatDigest selects the
     * short form.
     */
    public static final byte FULL_LENGTH = 32;

    public static String md5Hex(String data) {
        return hashString(data, FULL_LENGTH);
    }

    public static byte[] md5Digest(String data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data.getBytes());
        byte[] result = md.digest();
        return result;
    }

    public static String formatDigest(byte[] data, byte size) {
        String rt = toHex(data);
        if (FULL_LENGTH == size) {
            return rt;
        } else {
            // Characters 8 to 23, which are the hex of digest bytes 4 through 11.
            return rt.substring(8, 24);
        }
    }

    public static String hashString(String data, byte size) {
        byte result[] = null;
        try {
            result = md5Digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return formatDigest(result, size);
    }

    public static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; ++i) {
            // Adding 256 to a negative byte maps it into 0..255, so -1 becomes 255 and prints
            // "ff"; values under 16 print one digit, so 10 gives "a" and is padded to "0a".
            String s = Integer.toHexString(buffer[i] < 0 ? buffer[i] + 256 : buffer[i]);
            if (s.length() < 2) {
                sb.append("0");
            }
            sb.append(s);
        }

        return sb.toString();
    }
}
