package com.vivo.ic.crashcollector.utils;

import android.content.Context;

import com.vivo.game.account.MapCipher;
import com.vivo.ic.crashcollector.CrashCollector;

import java.util.Map;

public final class SecurityCipherHelper {

    /**
     * 加密数据
     */
    public static String encryptString(String s) {
        String ret = s;
        try {
            Context context = CrashCollector.getInstance().getContext();
            com.vivo.security.SecurityCipher securityCipher = new com.vivo.security.SecurityCipher(context);
            ret = securityCipher.encodeString(s);
        } catch (Exception e) {
            Logger.error("SecurityCipherUtil", "got JVQException ", e);
        }

        return ret;
    }

    public static String decryptString(String s) {
        String ret = s;
        try {
            Context context = CrashCollector.getInstance().getContext();
            com.vivo.security.SecurityCipher securityCipher = new com.vivo.security.SecurityCipher(context);
            ret = securityCipher.decodeString(s);
        } catch (Exception e) {
            Logger.error("SecurityCipherUtil", "got JVQException ", e);
        }

        return ret;
    }

    /**
     * 加密map
     * @return Map<String,String>
     */
    public static Map<String, String> encryptMap(Map<String, String> input) {
        Map<String, String> ret = input;
        try {
            Context context = CrashCollector.getInstance().getContext();
            MapCipher securityCipher = new MapCipher(context);
            ret = securityCipher.encodeMap(input);
        } catch (Exception e) {
            Logger.error("SecurityCipherUtil", "got JVQException ", e);
        }

        return ret;
    }
}
