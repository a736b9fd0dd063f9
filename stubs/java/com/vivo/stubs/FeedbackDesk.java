/*
 * Stand-in: the content server's feedback desk (/api/playStation/feedBack) on the StandInServer.
 * It keeps every feedback it takes; one with neither text nor a problem type is refused.
 */
package com.vivo.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each taken feedback's URL-decoded form fields in one shared list and answers with its id,
 * which is its 1-based position in arrival order. It refuses, with code 1001, a feedback whose
 * content and feedBackType are both blank. start registers the handler only on its first call.
 */
public final class FeedbackDesk {
    public static final String FEEDBACK = "/api/playStation/feedBack";

    private static final List<Map<String, String>> sTaken = new ArrayList<>();
    private static boolean sRegistered;

    private FeedbackDesk() {
    }

    /** Starts the StandInServer with the desk on it. */
    public static synchronized StandInServer start() throws IOException {
        StandInServer server = StandInServer.start();
        if (!sRegistered) {
            server.handle(FEEDBACK, FeedbackDesk::takeFeedback);
            sRegistered = true;
        }
        return server;
    }

    /** The feedbacks taken so far, each as its form fields. */
    public static synchronized List<Map<String, String>> taken() {
        return new ArrayList<>(sTaken);
    }

    private static void takeFeedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String((byte[]) exchange.getAttribute("body"), StandardCharsets.UTF_8));
        if (isBlank(form.get("content")) && isBlank(form.get("feedBackType"))) {
            StandInServer.respondJson(exchange, "{\"code\":1001,\"msg\":\"empty feedback\"}");
            return;
        }
        int id;
        synchronized (FeedbackDesk.class) {
            sTaken.add(form);
            id = sTaken.size();
        }
        StandInServer.respondJson(exchange, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"code\":0,\"msg\":\"taken\",\"id\":" + id + "}}");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
