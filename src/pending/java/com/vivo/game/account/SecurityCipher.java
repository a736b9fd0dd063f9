/*
 * Encrypts and decrypts query parameters, URLs, strings and byte arrays with native AES calls,
 * wrapping each ciphertext in a CryptoEntry envelope. The constructor keeps the application
 * context and initializes the security environment if needed. Each crypto path then checks that
 * initialization and fails with code 503 if it is not done. encryptBinary builds the envelope with
 * key version, encrypt type and a package-based key token, and the text methods encode it as
 * Base64. decryptBinary checks that envelope before decrypting. Errors surface as JVQException
 * with numeric codes, and unexpected failures become 520.
 */
package com.vivo.game.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.security.JVQException;
import com.vivo.security.jni.SecurityCryptor;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SecurityCipher {
    /**
     * Passed to both native encrypt and decrypt calls, which must agree on it.
     */
    public static final int AES_KEY_BITS = 128;
    /**
     * Encrypted URLs longer than this are rejected with an exception rather than returned.
     */
    public static final int MAX_URL_LENGTH = 2048;
    public static final String URL_PARAM_FORMAT = "%s?jvq_param=%s";
    public Context context;
    /**
     * URL-safe Base64 with no padding or line breaks, shared by encryptToBase64 and decryptString
     * so one reads what the other writes.
     */
    public final int BASE64_FLAGS = (Base64.NO_PADDING | Base64.NO_WRAP) | Base64.URL_SAFE;

    /**
     * A null context skips all setup and leaves context null. Init errors are only printed, so
     * construction always completes, and later calls rely on their own init check.
     */
    public SecurityCipher(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            SdkContextHolder.getNativeLibraryDirs(context);
            if (!SecurityEnv.getInstance().checkInited()) {
                try {
                    SecurityLog.debug(SecurityEnv.TAG, "VivoSecurityCipher SecurityInit.initialize");
                    SecurityInitializer.init(context);
                } catch (JVQException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null or empty maps fail with 501. The map becomes one query string, sorted first when sort
     * is true, which is encrypted, Base64-encoded by native code and returned as the only entry,
     * under jvq_param. Any error inside the try comes back as 520.
     */
    public Map<String, String> encryptParams(Map<String, String> params, boolean sort) throws JVQException {
        if (params == null || params.size() == 0) {
            throw new JVQException("invalid input params!", 501);
        } else if (!SecurityEnv.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        } else {
            try {
                String sortedParam;
                if (sort) {
                    sortedParam = UrlParams.buildSortedQuery(params, false, true);
                } else {
                    sortedParam = UrlParams.buildQuery(params, false, true);
                }
                byte[] encodedParam = SecurityCryptor.nativeBase64Encrypt(encryptBinary(sortedParam.getBytes("utf-8")));
                Map<String, String> encryptedParam = new HashMap<>();
                encryptedParam.put("jvq_param", new String(encodedParam, "US-ASCII"));
                return encryptedParam;
            } catch (Exception e) {
                SecurityLog.error(SecurityEnv.TAG, "aesEncryptPostParams", e);
                throw new JVQException(520);
            }
        }
    }

    public Map<String, String> encryptParams(Map<String, String> params) throws JVQException {
        return encryptParams(params, false);
    }

    public Map<String, String> encryptSortedParams(Map<String, String> params) throws JVQException {
        return encryptParams(params, true);
    }

    /**
     * Only the query part is encrypted: the result is the base URL followed by ?jvq_param= and the
     * encoded ciphertext. A URL without a base or a query is returned unchanged, not encrypted.
     */
    public String encryptUrl(String strUrl) throws JVQException {
        if (TextUtils.isEmpty(strUrl)) {
            throw new JVQException("invalid input params!", 501);
        } else if (!SecurityEnv.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        }
        try {
            String baseUrl = UrlParams.getBaseUrl(strUrl);
            String queryString = UrlParams.getQueryParams(strUrl, null);
            if (TextUtils.isEmpty(queryString) || TextUtils.isEmpty(baseUrl)) {
                SecurityLog.debug(SecurityEnv.TAG, "request params(or baseUrl) of url is empty, return url!");
                return strUrl;
            }
            byte[] encodeUrl = SecurityCryptor.nativeBase64Encrypt(encryptBinary(queryString.getBytes("utf-8")));
            strUrl = String.format(URL_PARAM_FORMAT, new Object[]{baseUrl, new String(encodeUrl, "US-ASCII")});
            // The length check runs after encoding, so a short URL can still fail once its query
            // grows through encryption and Base64.
            if (TextUtils.isEmpty(strUrl) || strUrl.length() > MAX_URL_LENGTH) {
                SecurityLog.debug(SecurityEnv.TAG, "url is invalid or encodeUrl > " + MAX_URL_LENGTH + "!");
                throw new JVQException("encrypt url length > " + MAX_URL_LENGTH + "!", 504);
            }
            return strUrl;
        } catch (Exception e) {
            SecurityLog.error(SecurityEnv.TAG, "aesEncryptUrl", e);
            throw new JVQException(520);
        }
    }

    public String encryptToBase64(String content) throws JVQException {
        // Uses Android Base64 with BASE64_FLAGS, not the native encoder used by encryptParams and
        // encryptUrl.
        try {
            return Base64.encodeToString(encryptBinary(content.getBytes("UTF-8")), BASE64_FLAGS);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Checks run in order: null input gives 501, more than 10485760 bytes gives 507, and missing
     * init gives 503.
     */
    public byte[] encryptBinary(byte[] content) throws JVQException {
        if (content == null) {
            throw new JVQException("invalid input params!", 501);
        } else if (content.length > 10485760) {
            throw new JVQException("input length > 10M", 507);
        } else if (!SecurityEnv.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        } else {
            // Created before the try so that toBytes below runs only after build has completed
            // without error, since the catch always throws.
            CryptoEntry cryptoEntry = CryptoEntryFactory.createFromVersion(1, false);
            try {
                String packageName = this.context.getPackageName();
                byte[] encryptedContent = SecurityCryptor.nativeAesEncrypt(content, AES_KEY_BITS);
                // The key token joins a fixed prefix with the package name; decryptBinary accepts
                // any token containing that prefix.
                packageName = "jnisgmain@" + packageName;
                cryptoEntry.setKeyVersion(2);
                cryptoEntry.setBody(encryptedContent);
                cryptoEntry.setEncryptType(5);
                cryptoEntry.setKeyToken(packageName);
                cryptoEntry.build();
            } catch (Exception e) {
                SecurityLog.error(SecurityEnv.TAG, "aesEncryptBinary", e);
                if (e instanceof JVQException) {
                    // A JVQException keeps its message and code; any other error becomes 520.
                    throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
                }
                throw new JVQException(520);
            }
            return cryptoEntry.toBytes();
        }
    }

    public static String getVersion() {
        return "securitysdk-v1.4.4-57cd0de";
    }

    /**
     * Mirrors encryptParams and encryptUrl: native Base64 decoding of the ASCII text, then
     * decryptBinary, then UTF-8 decoding. Empty input fails with 501.
     */
    public String decryptResponse(String content) throws JVQException {
        if (TextUtils.isEmpty(content)) {
            throw new JVQException("invalid input params!", 501);
        } else if (SecurityEnv.getInstance().checkInited()) {
            try {
                return new String(decryptBinary(SecurityCryptor.nativeBase64Decrypt(content.getBytes("US-ASCII"))), "utf-8");
            } catch (Exception e) {
                SecurityLog.error(SecurityEnv.TAG, "aesDecryptResponse", e);
                if (e instanceof JVQException) {
                    throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
                }
                throw new JVQException(520);
            }
        } else {
            throw new JVQException("not inited or init failed!", 503);
        }
    }

    /**
     * Pairs with encryptToBase64. Malformed Base64, which Base64.decode reports as
     * IllegalArgumentException, returns an empty string, while crypto errors still throw
     * JVQException.
     */
    public String decryptString(String str) throws JVQException {
        try {
            return new String(decryptBinary(Base64.decode(str, BASE64_FLAGS)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Header checks run before the try: a missing header or empty key token gives 505, and a
     * missing body gives 506. Inside the try, the body may be at most 10485776 bytes, 16 more than
     * encryptBinary accepts, or it fails with 508.
     */
    public byte[] decryptBinary(byte[] cipher) throws JVQException {
        if (cipher == null) {
            throw new JVQException("invalid input params!", 501);
        } else if (SecurityEnv.getInstance().checkInited()) {
            CryptoEntry decodeBase64CryptoEntry = CryptoEntryFactory.createFromBytes(cipher, false);
            CryptoHeader cryptoHeader = decodeBase64CryptoEntry.getHeader();
            if (cryptoHeader == null) {
                SecurityLog.debug(SecurityEnv.TAG, "aesDecryptBinary CryptoHeader is null!");
                throw new JVQException("crypto header problem", 505);
            }
            String packageName = cryptoHeader.getKeyToken();
            if (TextUtils.isEmpty(packageName)) {
                SecurityLog.debug(SecurityEnv.TAG, "aesDecryptBinary CryptoHeader packageName is empty!");
                throw new JVQException("crypto header problem", 505);
            }
            byte[] body = decodeBase64CryptoEntry.getBody();
            if (body == null) {
                SecurityLog.debug(SecurityEnv.TAG, "aesDecryptBinary CryptoEntry body is null!");
                throw new JVQException("crypto body problem", 506);
            }
            try {
                int keyVersion = cryptoHeader.getKeyVersion();
                // Only entries whose encrypt type is 5 are accepted; others fail with 509.
                if (5 != cryptoHeader.getEncryptType()) {
                    SecurityLog.debug(SecurityEnv.TAG, "encrypt type error!");
                    throw new JVQException("encrypt type error!", 509);
                } else if (body.length > 10485776) {
                    throw new JVQException("input length > 10M + 16", 508);
                } else if (packageName.contains("jnisgmain@") || 2 == keyVersion) {
                    return SecurityCryptor.nativeAesDecrypt(body, AES_KEY_BITS);
                } else {
                    SecurityLog.debug(SecurityEnv.TAG, "keyToken or keyVersion error!");
                    throw new JVQException("keyToken or keyVersion error!", 510);
                }
            } catch (Exception e) {
                SecurityLog.error(SecurityEnv.TAG, "aesDecryptBinary", e);
                if (e instanceof JVQException) {
                    throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
                }
                throw new JVQException(520);
            }
        } else {
            throw new JVQException("not inited or init failed!", 503);
        }
    }

    /**
     * Works like encryptUrl, except the query is first parsed, put through sortQuery and rebuilt
     * with buildSortedQuery before encryption. If the rebuilt query or the base is empty, the
     * original URL is returned.
     */
    public String encryptUrlSigned(String strUrl) throws JVQException {
        if (TextUtils.isEmpty(strUrl)) {
            throw new JVQException("invalid input params!", 501);
        } else if (!SecurityEnv.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        }
        try {
            String baseUrl = UrlParams.getBaseUrl(strUrl);
            String queryString = UrlParams.buildSortedQuery(UrlParams.sortQuery(UrlParams.getQueryParams(strUrl, null)), true, true);
            if (TextUtils.isEmpty(queryString) || TextUtils.isEmpty(baseUrl)) {
                SecurityLog.debug(SecurityEnv.TAG, "request params(or baseUrl) of url is empty, return url!");
                return strUrl;
            }
            byte[] encodeUrl = SecurityCryptor.nativeBase64Encrypt(encryptBinary(queryString.getBytes("utf-8")));
            strUrl = String.format(URL_PARAM_FORMAT, new Object[]{baseUrl, new String(encodeUrl, "US-ASCII")});
            if (TextUtils.isEmpty(strUrl) || strUrl.length() > MAX_URL_LENGTH) {
                SecurityLog.debug(SecurityEnv.TAG, "url is invalid or encodeUrl > " + MAX_URL_LENGTH + "!");
                throw new JVQException("encrypt url length > " + MAX_URL_LENGTH + "!", 504);
            }
            return strUrl;
        } catch (Exception e) {
            SecurityLog.error(SecurityEnv.TAG, "aesEncryptUrl", e);
            throw new JVQException(520);
        }
    }
}
