/*
 * Turns a map of cookie parameters into one signed, URL-encoded string. Only the values are used.
 * They are URL-decoded, sorted so the HashMap's iteration order cannot change the result, and
 * joined with a colon before each one. Four-byte UTF-8 characters are then stripped, and the text
 * goes to the native SecurityCryptor call, whose output is prefixed with "2|" and encoded. Every
 * failure path returns an empty string instead of throwing.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.security.jni.SecurityCryptor;
import com.vivo.unionsdk.utils.j;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WaveCookieSigner {
    private static final String WAVE_FOR_COOKIES_TAG="WaveForCookies";
    public static String buildCookieString(Context context, HashMap<String, String> cookiesParams) {
        if (cookiesParams != null) {
            // Passing true makes each value URL-decoded before signing.
            ArrayList<String> values = collectValues(cookiesParams, true);
            return buildSignedCookie(context, values);
        } else {
            j.O00000o0(WAVE_FOR_COOKIES_TAG, "cookiesParams is null", new Throwable());
            return "";
        }
    }

    public static ArrayList<String> collectValues(HashMap<String, String> params, boolean decodeValue) {
        ArrayList<String> cookieParams = new ArrayList<String>();
        if (params != null && !params.isEmpty()) {
            final Set<Map.Entry<String, String>> entryset = params.entrySet();
            for (Map.Entry<String, String> entrys : entryset) {
                String value = entrys.getValue();
                // Null values become empty strings, so they still take a place in the sorted list
                // and add an empty segment after a colon.
                if (value == null) {
                    value = "";
                }
                if (decodeValue) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                cookieParams.add(value);
            }
        }
        return cookieParams;
    }

    public static String buildSignedCookie(Context context, ArrayList<String> cookieParams) {
        String strCookieValue = "";
        if (cookieParams != null && cookieParams.size() > 0) {
            // Sorts the caller's list in place; values "b" and "a" end up joined as ":a:b".
            Collections.sort(cookieParams);
            String[] arrParams = new String[cookieParams.size()];
            for (int i = 0; i < cookieParams.size(); i++) {
                arrParams[i] = cookieParams.get(i);
            }
            strCookieValue = buildSign(context, (Object[])arrParams);
        }
        return strCookieValue;
    }

    public static String buildSign(Context context, Object... strings) {
        if (context == null || strings == null) {
            j.O00000o0(WAVE_FOR_COOKIES_TAG, "getSign  params contains null!");
            return "";
        }

        try {
            StringBuffer sb = new StringBuffer();
            // Every element, including the first, gets a leading colon, so a single element "x"
            // yields ":x".
            for (Object object : strings) {
                if (object == null) {
                    object = "";
                }
                sb.append(":");
                sb.append(object.toString());
            }

            String waveSign = SecurityCryptor.nativeWaveStringNet(removeFourByteChars(sb.toString()));

            return URLEncoder.encode("2|" + waveSign, "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String removeFourByteChars(String sign) {
        try{
            List<Byte> rebytelist = new ArrayList<Byte>();
            byte readybytes[] =  sign.getBytes("utf-8");
            int remianlen = readybytes.length;
            for (int i = 0; i < remianlen; i++) {
                // lead byte 11110xxx starts a four-byte UTF-8 sequence, which is skipped
                int high = (readybytes[i] & 255) >> 3;
                // i += 3 plus the loop's own increment skips all four bytes, so a character
                // outside the Basic Multilingual Plane, such as an emoji, disappears entirely. The
                // length check keeps a truncated sequence near the end from stepping past the
                // array; those bytes are copied as they are.
                if (high == 30 && (remianlen - i)>= 4) {
                    i += 3;
                } else {
                    rebytelist.add(readybytes[i]);
                }
            }
            byte[] rebytes = new byte[rebytelist.size()];
            for (int i = 0; i < rebytes.length; i++) {
                rebytes[i] = rebytelist.get(i) ;
            }
            String restr = new String(rebytes, "utf-8");
            return restr;
        }catch (Exception e){
            j.O00000o0(WAVE_FOR_COOKIES_TAG, e.getMessage(), new Throwable());
        }
        return "";
    }

}
