package com.vivo.hybrid.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One command for the quick-app platform: its key, its parameters, the calling package and a
 * timeout. It travels to the platform as JSON and comes back in the reply, where the id matches it
 * to the request that was sent (two requests are equal when their ids are).
 */
public class Request {
    /**
     * Shared by all instances, so ids are unique within the process and start at 1. Past
     * Integer.MAX_VALUE, getAndIncrement wraps to negative ids.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final long DEFAULT_TIMEOUT = 5000;

    private final int id;
    private final String requestKey;
    private final JSONObject params;
    private String clientPkg;
    private long timeout = DEFAULT_TIMEOUT;

    public Request(String requestKey) {
        this(NEXT_ID.getAndIncrement(), requestKey, new JSONObject());
    }

    private Request(int id, String requestKey, JSONObject params) {
        this.id = id;
        this.requestKey = requestKey;
        this.params = params;
    }

    /**
     * JSONObject.put rejects values such as NaN or infinite numbers. That rejection reaches the
     * caller as an unchecked IllegalArgumentException.
     */
    public void addParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getId() {
        return id;
    }

    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Returns the live object, so changes made through it show up in toJsonString.
     */
    public JSONObject getParams() {
        return params;
    }

    public void setClientPkg(String clientPkg) {
        this.clientPkg = clientPkg;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        // A zero or negative value falls back to the default. For example, setTimeout(0) or
        // setTimeout(-1) gives 5000.
        this.timeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
    }

    /**
     * The timeout is not serialized. A null clientPkg leaves out "client_pkg", because put with a
     * null value removes the key.
     */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("request_key", requestKey);
            json.put("client_pkg", clientPkg);
            json.put("params", params);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The request carried in the platform's reply, or null when the JSON is not one. */
    public static Request fromJsonString(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject params = object.optJSONObject("params");
            // "id" and "request_key" are required, and without them the result is null. A missing
            // "params" becomes an empty object. The timeout keeps its default.
            Request request = new Request(object.getInt("id"), object.getString("request_key"),
                    params != null ? params : new JSONObject());
            // Stays null when the reply has no "client_pkg".
            request.clientPkg = object.optString("client_pkg", null);
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so a reply's Request equals the one that was sent even if its key or
        // params differ.
        return o instanceof Request && ((Request) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Request{id=" + id + ", key=" + requestKey + ", params=" + params + "}";
    }
}
