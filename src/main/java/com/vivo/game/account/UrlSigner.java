/*
 * Builds signature strings from request parameter values. Query strings become lists of decoded
 * values through parseQuery, and maps become lists through mapToList. signList sorts the combined
 * values and hands them to signParams, which joins them with colons, removes four-byte UTF-8
 * characters, passes the text to the native cryptor and returns the version-prefixed, URL-encoded
 * result. Keys are never part of the signed text, and the sort makes the result independent of
 * parameter order.
 */
package com.vivo.game.account;

import android.text.TextUtils;

import com.vivo.security.JVQException;
import com.vivo.security.jni.SecurityCryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UrlSigner {

    /**
     * Joined with a pipe in front of the native result in signParams, so every encoded signature
     * starts from "2|".
     */
    public static final int SIGN_VERSION = 2;

    /**
     * 为 Map 与 Url Query 生成签名串, 仅对 Url Query 进行URL Decode
     * Map 参数在前，URL Query 与 Map 参数生成结果不受顺序影响
     */
    public static String sign(String urlQuery, HashMap<String, String> map) throws JVQException {
        // An empty or null query, or a null map, is rejected with code 501 before anything is
        // signed.
        if (TextUtils.isEmpty(urlQuery) || map == null) {
            throw new JVQException("invalid input params!", 501);
        }

        ArrayList<String> paramsUrl = parseQuery(urlQuery);
        // Map values are used as they are, without URL decoding, while parseQuery has already
        // decoded the query values.
        ArrayList<String> paramsMap = mapToList(map, false);
        // The order of the merge does not matter because signList sorts the merged list before
        // signing.
        if (paramsUrl != null && !paramsUrl.isEmpty()) {
            paramsMap.addAll(paramsUrl);
        }
        return signList(paramsMap);
    }

    /**
     * 为 URL Query 字符串生成签名串, 对入参全部进行URL Decode
     */
    public static String signUrl(String urlQuery) throws JVQException {
        if (TextUtils.isEmpty(urlQuery)) {
            throw new JVQException("invalid input params!", 501);
        }

        // For "a=1&b=x%20y" the list becomes ["1", "x y"], which signList then sorts.
        ArrayList<String> params = parseQuery(urlQuery);
        return signList(params);
    }

    public static ArrayList<String> parseQuery(String keyUrl) {
        ArrayList<String> paramList = new ArrayList<>();

        // Only the segment after the first '?' is kept, up to any second '?'. A '?' at the very
        // end leaves split with one element, so index 1 throws and the query becomes empty.
        if (keyUrl.contains("?")) {
            try {
                //待签名URL中可能已经包含"?"内容,对URL进行截取
                keyUrl = keyUrl.split("\\?")[1];
            } catch (Exception e) {
                e.printStackTrace();
                keyUrl = "";
            }
        }

        // An empty query, or one with no '=', is only logged, and the empty list is returned.
        if (TextUtils.isEmpty(keyUrl) || !keyUrl.contains("=")) {
            SecurityLog.error(SecurityEnv.TAG, "keyUrl is empty or not contains= ? keyUrl=" + keyUrl);
        } else {
            String[] urlSplit = keyUrl.split("&");
            HashMap<String, String> paramsByKeyMap = new HashMap<>();
            for (int i = 0; i < urlSplit.length; i++) {
                // "k=v" splits into two parts and "k=" into just the key. With "k=a=b" only "a" is
                // used as the value.
                String[] keyGroup = urlSplit[i].split("=");
                if (keyGroup.length > 1) {
                    if (TextUtils.isEmpty(keyGroup[1])) {
                        keyGroup[1] = "";
                    }

                    if (paramsByKeyMap.containsKey(keyGroup[0])) {
                        paramList.remove(
                                paramsByKeyMap.get(keyGroup[0])
                        );
                    } else {
                        try {
                            paramList.add(URLDecoder.decode(keyGroup[1], "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    paramsByKeyMap.put(keyGroup[0], keyGroup[1]);
                } else if (keyGroup.length == 1) {
                    if (paramsByKeyMap.containsKey(keyGroup[0])) {
                        paramList.remove(
                                paramsByKeyMap.get(keyGroup[0])
                        );
                    } else {
                        try {
                            paramList.add(URLDecoder.decode("", "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    paramsByKeyMap.put(keyGroup[0], "");
                }
            }
            paramsByKeyMap.clear();
        }

        return paramList;
    }

    /**
     * 为 Map 生成签名串，作为参数的value全部进行URL Decode
     */
    public static String signMap(HashMap<String, String> paramsIn) throws JVQException {
        if (paramsIn == null) {
            throw new JVQException("invalid input params!", 501);
        }

        // Unlike sign, every map value is URL-decoded here. An empty map gives an empty list,
        // which signList turns into an empty string.
        return signList(mapToList(paramsIn, true));
    }

    public static ArrayList<String> mapToList(HashMap<String, String> paramsIn, boolean isURLDecode) {
        ArrayList<String> list = new ArrayList<>();
        if (paramsIn != null && !paramsIn.isEmpty()) {
            // HashMap iteration order is unspecified, so signList sorts afterwards to keep the
            // signature stable.
            Iterator<HashMap.Entry<String, String>> it= paramsIn.entrySet().iterator();
            while (it.hasNext()){
                HashMap.Entry<String, String> entry= it.next();
                // Null values are signed as empty strings.
                String value = entry.getValue() == null ? "" : entry.getValue();
                if (isURLDecode) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                list.add(value);
            }
        }

        return list;
    }

    public static String signList(ArrayList<String> params) {
        String result = "";
        if (params != null && params.size() > 0) {
            // The sort happens in place, so the caller's list is reordered. Strings compare in
            // natural order, so "10" sorts before "9".
            Collections.sort(params);
            // The sorted values are copied into an array so they can be passed as the varargs of
            // signParams.
            String[] strings = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                strings[i] = params.get(i);
            }
            result = signParams(strings);
        }

        return result;
    }

    /**
     * 为参数list生成签名串，不做urlDecode;调用方自己保障key，value的顺序
     */
    public static String signParams(Object... params) {
        // Only a null array is rejected here; null elements inside it are signed as empty strings.
        if (params == null) {
            Logger.error(SecurityEnv.TAG, "getSign  params contains null!");
            return "";
        }

        String ret = "";
        try {
            StringBuffer buffer = new StringBuffer();
            if (params != null) {
                for (Object s : params) {
                    if (s == null) {
                        s = "";
                    }
                    // Each value gets a leading colon, so ("a", "b") becomes ":a:b".
                    buffer.append(":");
                    buffer.append(s.toString());
                }
            }
            // Any failure, whether in the native call or in encoding, is printed, and the method
            // returns an empty string.
            String content = String.valueOf(SIGN_VERSION)
                    + "|"
                    + SecurityCryptor.nativeWaveStringNet(filterFourByte(buffer.toString()));
            ret = URLEncoder.encode(content, "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 过滤4字节utf-8的字符
     */
    public static String filterFourByte(String text) {
        try {
            byte[] oldbys = text.getBytes("utf-8");
            int length = oldbys.length;
            List<Byte> list = new ArrayList<Byte>();
            int index = 0;
            while (index < length) {
                int byt = oldbys[index];
                // A lead byte of the form 11110xxx starts a four-byte UTF-8 sequence, for example
                // F0 9F 98 80 for an emoji. Those four bytes are skipped together when at least
                // four bytes remain. The int keeps the byte's sign extension, but the mask only
                // tests the low eight bits.
                if ((byt & 0xF8) == 0xF0 && (length - index) >= 4) {
                    index += 4;
                } else {
                    list.add((byte)byt);
                    index += 1;
                }
            }
            byte[] newbys = new byte[list.size()];
            for (int i = 0; i < newbys.length; i++) {
                newbys[i] = list.get(i);
            }
            String result = new String(newbys, "utf-8");
            return result;
        } catch (Exception e) {
            // On failure the message is logged with a new stack trace and an empty string is
            // returned.
            Logger.e(SecurityEnv.TAG, e.getMessage(), new Throwable());
        }
        return "";
    }
}
