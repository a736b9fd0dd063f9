/*
 * Static helpers around the running app. getNativeLibraryDirs pulls native library paths out of
 * the class loader's text form and caches them in a shared list, and getSignatureSerial reads the
 * serial number of the app's first signing certificate. md5File hashes a file, and the hex helpers
 * convert between byte arrays and hex strings. md5File builds its output with toHex, so its
 * digests are uppercase.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SdkContextHolder {

    /**
     * Shared, mutable cache filled by the first non-empty getNativeLibraryDirs result and returned
     * as is afterwards, so a caller that modifies it changes what every later caller sees.
     */
    public static List<String> nativeLibraryDirs = new ArrayList<String>();

    /**
     * Works on classLoader.toString(): for text containing "nativeLibraryDirectories=[/a/lib,
     * /b/lib]]" it keeps everything from that word on, strips the prefix and every ']', splits on
     * commas and trims, giving "/a/lib" and "/b/lib". A non-empty cache is returned at once, while
     * an empty one lets the next call try again.
     */
    public static List<String> getNativeLibraryDirs(Context context) {
        if (nativeLibraryDirs.size() > 0) {
            return nativeLibraryDirs;
        }

        ClassLoader classLoader = context.getApplicationContext().getClassLoader();
        if (null == classLoader) {
            return nativeLibraryDirs;
        }

        String pathListStr = classLoader.toString();

        int pathListIndex = pathListStr.indexOf("nativeLibraryDirectories");
        if (pathListIndex == -1) {
            return nativeLibraryDirs;
        }

        pathListStr = pathListStr.substring(pathListIndex);

        pathListStr = pathListStr.replace("nativeLibraryDirectories=[", "");

        pathListStr = pathListStr.replaceAll("]", "");

        String[] pathListArray = pathListStr.split(",");

        for (String pathStr : pathListArray) {
            nativeLibraryDirs.add(pathStr.trim());
        }

        return nativeLibraryDirs;
    }

    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF"; null or an empty
     * array gives null rather than "".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking lifts negative bytes into 0 to 255, so (byte) -1 becomes "FF" instead of the
            // sign-extended "FFFFFFFF".
            int value = bytes[i] & 0xFF;
            String hexValue = Integer.toHexString(value).toUpperCase();
            if (hexValue.length() < 2) {
                buffer.append(0);
            }
            buffer.append(hexValue);
        }
        return buffer.toString();
    }

    /**
     * Returns the certificate serial in decimal from BigInteger.toString(). A null context gives
     * null, and package lookup or certificate parsing errors are thrown to the caller.
     */
    public static String getSignatureSerial(Context context) throws PackageManager.NameNotFoundException, CertificateException {
        if (context == null) {
            return null;
        }
        PackageInfo pinfo;
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        pinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        // Only the first signature is read; any further entries in the array are ignored.
        Signature signatures = pinfo.signatures[0];
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        InputStream is = new ByteArrayInputStream(signatures.toByteArray());
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);
        BigInteger bigInteger = cert.getSerialNumber();
        return bigInteger.toString();
    }

    /**
     * Returns null when the path is not a regular file, "" when hashing fails (after the stack
     * trace is printed), and otherwise the digest as 32 uppercase hex digits from toHex. The file
     * is read in 20 KB chunks, so memory use does not grow with file size.
     */
    public static String md5File(File file) {
        if (!file.isFile()) {
            return null;
        }
        String result = "";
        byte[] buffer = new byte[20 * 1024];
        MessageDigest digest;
        InputStream fin;
        try {
            digest = MessageDigest.getInstance("MD5");
            fin = new FileInputStream(file);
            int length = -1;
            while ((length = fin.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            fin.close();
            result = toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lowercase counterpart of toHex: {0x0A, (byte) 0xFF} gives "0aff", and null or empty input
     * again gives null.
     */
    public static String toHexString(byte[] bytes) {
        if ((bytes == null) || (bytes.length == 0)) {
            return null;
        }
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (((int) bytes[i] & 0xff) < 0x10) {
                s.append("0");
            }
            s.append(Long.toHexString((int) bytes[i] & 0xff));
        }
        return s.toString();
    }

    /**
     * 16进制字符串转换成字节数组
     */
    public static byte[] hexToBytes(String str) {
        // An empty string gives null, not an empty array.
        if (str.length() < 0x1) {
            return null;
        }
        // Each pair of characters becomes one byte as high digit times 16 plus low digit, e.g.
        // "7F" gives 127 and "FF" gives 255, cast to -1. An odd trailing character is dropped, and
        // a non-hex character makes Integer.parseInt throw NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            bytes[i] = (byte) (Integer.parseInt(str.substring(2 * i, 2 * i + 1), 16) * 16 +
                    Integer.parseInt(str.substring(2 * i + 1, 2 * i + 2), 16));
        }
        return bytes;
    }
}
