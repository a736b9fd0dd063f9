package com.vivo.ic.crashcollector.utils;

import android.content.Context;

import com.vivo.ic.crashcollector.CrashCollector;

import java.util.Map;

/**
 * Encryption through the security SDK (com.vivo.security.SecurityCipher), which is optional: the
 * collector encrypts only when CrashUtils.isSecurityInitialized finds it, so it is reached by name.
 * On any failure the input comes back unchanged.
 */
public final class SecurityCipherHelper {

    /**
     * 加密数据
     */
    public static String encryptString(String s) {
        return (String) callCipher("encodeString", String.class, s);
    }

    public static String decryptString(String s) {
        return (String) callCipher("decodeString", String.class, s);
    }

    /**
     * 加密map
     * @return Map<String,String>
     */
    public static Map<String, String> encryptMap(Map<String, String> input) {
        // The lookup needs a method taking exactly Map. The unchecked cast assumes it returns
        // String keys and values.
        return (Map<String, String>) callCipher("encodeUrlParams", Map.class, input);
    }

    /**
     * A new SecurityCipher is built from the collector context on every call. Any failure,
     * including the class being absent, returns input unchanged, so callers cannot tell plain
     * output from encrypted.
     */
    private static Object callCipher(String method, Class<?> type, Object input) {
        Object ret = input;
        try {
            Context context = CrashCollector.getInstance().getContext();
            Class<?> cipherClass = Class.forName("com.vivo.security.SecurityCipher");
            Object securityCipher = cipherClass.getConstructor(Context.class).newInstance(context);
            ret = cipherClass.getMethod(method, type).invoke(securityCipher, input);
        } catch (Exception e) {
            Logger.error("SecurityCipherUtil", "got JVQException ", e);
        }
        return ret;
    }
}
