package com.vivo.analytics.core.http;

import java.util.Map;

import org.json.JSONObject;

/**
 * The answer of the report server. An upload is accepted when the HTTP status is 2xx and the
 * json body's "code" is 0; any other "code" is the server refusing it.
 */
public final class HttpResponse {
    public final int code;
    public final String body;
    public final Map<String, String> headers;
    public final int netType;
    public final int requestLength;
    public final int responseLength;

    private HttpResponse(int code, String body, Map<String, String> headers, int netType, int requestLength, int responseLength) {
        this.code = code;
        this.body = body;
        this.headers = headers;
        this.netType = netType;
        this.requestLength = requestLength;
        this.responseLength = responseLength;
    }

    public static HttpResponse create(int code, String body, Map<String, String> headers, int netType, int requestLength, int responseLength) {
        return new HttpResponse(code, body, headers, netType, requestLength, responseLength);
    }

    public boolean isSuccess() {
        // Only the HTTP status is checked here. 204 passes, 304 and 500 do not, whatever the body
        // says.
        return code >= 200 && code < 300;
    }

    /** The server's own result code in the body; -1 when the body has none. */
    public int getServerCode() {
        // A body that is not a json object, or one with no "code", gives -1. So a 2xx response
        // with such a body is not accepted.
        try {
            return new JSONObject(body).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isAccepted() {
        return isSuccess() && getServerCode() == 0;
    }

    @Override
    public String toString() {
        // The whole body is included, so the string grows with the response.
        return "HttpResponse[code:" + code + "][body:" + body + "]";
    }
}
