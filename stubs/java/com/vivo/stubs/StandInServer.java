/*
 * Stand-in: plays the app's servers on this machine. It is not the real service; each part of the
 * app registers the handlers that compute its answers (see the README's list of stand-ins).
 * Every request it receives is kept, so that a run or a test can read back what arrived.
 */
package com.vivo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class StandInServer {
    /** The setting that points the app's hosts at this server: its base url, "http://127.0.0.1:port". */
    public static final String SETTING = "casual.server";

    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Received(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static StandInServer sInstance;

    private final HttpServer mServer;
    private final List<Received> mReceived = new ArrayList<>();

    private StandInServer(HttpServer server) {
        mServer = server;
    }

    /** Starts the server on a free loopback port once per process and publishes its url as {@link #SETTING}. */
    public static synchronized StandInServer start() throws IOException {
        if (sInstance == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sInstance = new StandInServer(server);
            server.start();
            System.setProperty(SETTING, sInstance.url());
        }
        return sInstance;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Registers the handler of one path prefix; the request is recorded before the handler answers. */
    public synchronized void handle(String path, HttpHandler handler) {
        mServer.createContext(path, exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (mReceived) {
                mReceived.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), body));
            }
            exchange.setAttribute("body", body);
            handler.handle(exchange);
        });
    }

    /** The requests received so far whose path starts with the prefix. */
    public List<Received> received(String pathPrefix) {
        List<Received> result = new ArrayList<>();
        synchronized (mReceived) {
            for (Received r : mReceived) {
                if (r.path.startsWith(pathPrefix)) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    public static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void respondJson(HttpExchange exchange, String json) throws IOException {
        respond(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Hex SHA-256 of the bytes, as the stand-ins announce and check packages and logs. */
    public static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
