/*
 * Stand-in: the report server of the analytics SDK (com.vivo.analytics). It receives the SDK's
 * uploads under /client/upload/ (gzip json {"common": {...}, "events": [...]}), keeps each
 * upload's events, and answers as the SDK reads it: {"code": 0} with the count of events taken,
 * or {"code": 1} for a body it cannot read.
 */
package com.vivo.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class ReportCollector {
    public static final String PATH = "/client/upload/";

    /** One upload as the collector read it. */
    public static final class Upload {
        public final String path;
        public final JSONObject common;
        public final List<JSONObject> events;

        Upload(String path, JSONObject common, List<JSONObject> events) {
            this.path = path;
            this.common = common;
            this.events = events;
        }
    }

    private static ReportCollector sInstance;

    private final List<Upload> mUploads = new ArrayList<>();

    /** Starts the stand-in server if needed and registers the collector on it once. */
    public static synchronized ReportCollector start() throws IOException {
        if (sInstance == null) {
            sInstance = new ReportCollector();
            StandInServer.start().handle(PATH, sInstance::collect);
        }
        return sInstance;
    }

    /** The base url of the collector's server ({@link StandInServer#SETTING}). */
    public static String url() {
        return System.getProperty(StandInServer.SETTING);
    }

    public List<Upload> uploads() {
        synchronized (mUploads) {
            return new ArrayList<>(mUploads);
        }
    }

    /** The ids of all events received so far, in arrival order. */
    public List<String> eventIds() {
        List<String> ids = new ArrayList<>();
        for (Upload upload : uploads()) {
            for (JSONObject event : upload.events) {
                ids.add(event.optString("event_id"));
            }
        }
        return ids;
    }

    private void collect(HttpExchange exchange) throws IOException {
        byte[] body = (byte[]) exchange.getAttribute("body");
        JSONObject answer = new JSONObject();
        try {
            JSONObject json = new JSONObject(new String(decode(exchange, body), StandardCharsets.UTF_8));
            JSONArray array = json.getJSONArray("events");
            List<JSONObject> events = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                events.add(array.getJSONObject(i));
            }
            synchronized (mUploads) {
                mUploads.add(new Upload(exchange.getRequestURI().getPath(), json.optJSONObject("common"), events));
            }
            answer.put("code", 0).put("msg", "ok").put("count", events.size());
        } catch (Exception e) {
            try {
                answer.put("code", 1).put("msg", "unreadable upload: " + e.getMessage());
            } catch (Exception ignored) {
            }
        }
        StandInServer.respondJson(exchange, answer.toString());
    }

    private static byte[] decode(HttpExchange exchange, byte[] body) throws IOException {
        if (!"gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            return body;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return StandInServer.readAll(in);
        }
    }
}
