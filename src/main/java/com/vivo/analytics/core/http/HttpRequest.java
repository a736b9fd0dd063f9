/*
 * Holds everything one upload call needs: the target url, method and body, the query params and
 * headers, the network rule, gzip and encryption flags and the timeouts, plus the data used
 * afterwards for warn reporting and traffic accounting. Url, method and body are fixed when the
 * request is built, and every setter returns the request itself, so a request is put together by
 * chained calls. Each instance draws the next number from a process-wide counter as its sequence.
 * getQuery turns the params into an encoded query string, in the order they were put.
 */
package com.vivo.analytics.core.http;

import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.dispatch2.DataTrafficStats;
import com.vivo.analytics.core.warn.WarnEmitter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** One request of the SDK: where it goes, its body and how it is sent and accounted for. */
public final class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    /**
     * Shared by all instances; incrementAndGet keeps sequence numbers distinct across threads, and
     * the first request made in the process gets 1.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final String url;
    private final int method;
    private final byte[] body;
    /**
     * Insertion order is kept, so getQuery emits params in putParam order; putting an existing key
     * again replaces its value but leaves it in its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final int sequence = SEQUENCE.incrementAndGet();
    /**
     * Replaced only through setContentType.
     */
    private String contentType = "application/json; charset=utf-8";
    /**
     * The default 0 equals NetworkState.NET_ANY, so a request sent without setNetType may use any
     * network.
     */
    private int netType;
    private boolean skipNetCheck;
    private boolean compress;
    private boolean encrypt;
    /**
     * Both timeouts default to 10_000 and are only changed together, through setTimeout.
     */
    private long connectTimeout = 10_000L;
    private long readTimeout = 10_000L;
    /**
     * Starts empty rather than null, so getAppId gives "" until setReport stores another value.
     */
    private String appId = "";
    private int count;
    private String reportId;
    private WarnEmitter warnEmitter;
    private DataTrafficStats trafficStats;
    private int trafficModule;
    private int trafficEvent;
    private ConfigImpl trafficTag;

    public HttpRequest(String url, int method, byte[] body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Returns the stored array itself, so changes made through it change the request's body.
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * A null value is allowed and is encoded as an empty string by getQuery; for example,
     * putParam("a", "x y").putParam("b", null) gives "a=x+y&b=".
     */
    public HttpRequest putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The query parameters, url-encoded. */
    public String getQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes only between pairs, so there is no leading '&', and an empty map
            // gives "".
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this checked exception cannot really
                // occur; it is rethrown unchecked rather than leaving a half-built query.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    public HttpRequest putHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * This is the live map, not a copy, so entries put through it are sent with the request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getSequence() {
        return sequence;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public int getNetType() {
        return netType;
    }

    public HttpRequest setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public boolean skipNetCheck() {
        return skipNetCheck;
    }

    public HttpRequest setSkipNetCheck(boolean skipNetCheck) {
        this.skipNetCheck = skipNetCheck;
        return this;
    }

    public boolean isCompress() {
        return compress;
    }

    public HttpRequest setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public HttpRequest setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public HttpRequest setTimeout(long connectTimeout, long readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the four reporting values in one call; passing null for appId replaces the "" default
     * with null.
     */
    public HttpRequest setReport(String appId, int count, String reportId, WarnEmitter warnEmitter) {
        this.appId = appId;
        this.count = count;
        this.reportId = reportId;
        this.warnEmitter = warnEmitter;
        return this;
    }

    /** Empty when the request's appId is out of the warn sample. */
    public String getReportId() {
        return reportId;
    }

    public WarnEmitter getWarnEmitter() {
        return warnEmitter;
    }

    /**
     * Only stores the traffic accounting values; the getters below hand them back unchanged to
     * whoever sends the request.
     */
    public HttpRequest setTraffic(DataTrafficStats stats, int module, int event, ConfigImpl config) {
        this.trafficStats = stats;
        this.trafficModule = module;
        this.trafficEvent = event;
        this.trafficTag = config;
        return this;
    }

    public DataTrafficStats getTrafficStats() {
        return trafficStats;
    }

    public int getTrafficModule() {
        return trafficModule;
    }

    public int getTrafficEvent() {
        return trafficEvent;
    }

    public ConfigImpl getTrafficTag() {
        return trafficTag;
    }
}
