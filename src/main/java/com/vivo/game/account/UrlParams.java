package com.vivo.game.account;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Url and query helpers of the security SDK: split a url into its base and query, parse a query into
 * its parameters and build a query from parameters.
 */
public final class UrlParams {
    private UrlParams() {
    }

    /** The url without its query: the text before the first '?'. */
    public static String getBaseUrl(String url) {
        int at = url.indexOf('?');
        return at < 0 ? url : url.substring(0, at);
    }

    /** The text after the first '?', or defaultQuery when the url has none. */
    public static String getQuery(String url, String defaultQuery) {
        int at = url.indexOf('?');
        // A url ending in '?' counts as having no query, so "h?" gives defaultQuery.
        return at < 0 || at == url.length() - 1 ? defaultQuery : url.substring(at + 1);
    }

    /** The parameters of a query ("a=1&b=2"), values url-decoded, in their order. */
    public static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        // split drops trailing empty pieces. A pair with no '=' gets an empty value: "a=1&b" gives
        // {a=1, b=""}. A repeated key keeps its last value at its first position.
        for (String pair : query.split("&")) {
            int at = pair.indexOf('=');
            String key = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * The query of the parameters: keys in sorted order when sort is set, values url-encoded when
     * urlEncode is set; a null value counts as empty.
     */
    public static String encode(Map<String, String> params, boolean sort, boolean urlEncode) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(params.keySet());
        if (sort) {
            Collections.sort(keys);
        }
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            // A null value is written as "key=".
            String value = params.get(key) == null ? "" : params.get(key);
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys are never encoded. Example: {b=2, a="x y"}, sorted and encoded, gives
            // "a=x+y&b=2".
            query.append(key).append('=').append(urlEncode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return query.toString();
    }
}
