/*
 * Computes SHA-256 digests as lowercase hex, either by streaming a file or by hashing a string's
 * UTF-8 bytes. The file path reads 8 KB at a time into the digest and formats the result with
 * bytesToHex. Failures give null for files and "" for strings.
 */
package com.vivo.ic.crashcollector.upload;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings({"PMD.ControlStatementBraces", "PMD.AvoidCatchingGenericException",
        "PMD.OverrideBothEqualsAndHashcode", "PMD.AssignmentInOperand"})
public final class DigestUtil {

    // Returns null when the path is not a regular file, cannot be opened, the algorithm is
    // unavailable, or a read fails. Once the stream is opened it is closed on every path.
    public static String sha256OfFile(final File file) {
        if (!file.isFile()) {
            return null;
        }
        final FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            try {
                fileInputStream.close();
            } catch (IOException e1) {
            }
            return null;
        }

        final byte[] buffer = new byte[8192];
        int len;
        try {
            // read returns -1 at end of file, which stops the loop.
            while ((len = fileInputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return bytesToHex(digest.digest());
        } catch (IOException e) {
            Logger.d("calculateSha256", "get sha256 exception:"+e.getMessage());
            return null;
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
    }

    // Each byte becomes two characters, so the output is twice the input length. For example, byte
    // -1 masks to 255 and becomes "ff", and 0x0A becomes "0a".
    public static String bytesToHex(final byte[] bytes) {
        final char[] hexChars = new char[bytes.length * 2];
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4 & 0x0F];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 计算字符串sha256的hex
     */
    public static String sha256Hex(final String content) {
        String dst = "";
        // Null or empty input returns "" without hashing; any exception while hashing also leaves
        // "".
        if (TextUtils.isEmpty(content)) {
            return dst;
        }
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(content.getBytes("UTF-8"));
            final byte[] digest = md.digest();
            if (digest != null) {
                final StringBuilder sb = new StringBuilder();
                for (byte aDigest : digest) {
                    final String hex = Integer.toHexString(aDigest & 0xFF);
                    // toHexString drops the leading zero, so 0x05 would become "5". Padding keeps
                    // every byte at two characters.
                    if (hex.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(hex);
                }
                dst = sb.toString();
            }
        } catch (Exception e) {
            Logger.d("获取字符串SHA256值出错", e.getMessage());
        }
        return dst;
    }

}
