/*
 * Stand-in: the download server of game packages. GET/HEAD /game/<pkg>/<version>.apk serves a
 * package built from the path (same bytes for the same path), with ETag, Content-Length and byte
 * ranges (206), written in small throttled chunks so that progress and pauses can be seen.
 * failNext(n) makes the next n downloads answer 500 (a test's own call).
 */
package com.vivo.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public final class GamePackages {
    public static final String PATH = "/game/";
    public static final int SIZE = 256 * 1024;
    private static final int CHUNK = 8 * 1024;
    private static final AtomicInteger sFailures = new AtomicInteger();
    private static boolean sRegistered;

    private GamePackages() {
    }

    /** Starts the stand-in server with this handler; returns the url of the package. */
    public static synchronized String url(String pkgName, long versionCode) throws IOException {
        StandInServer server = StandInServer.start();
        if (!sRegistered) {
            server.handle(PATH, GamePackages::serve);
            sRegistered = true;
        }
        return server.url() + PATH + pkgName + "/" + versionCode + ".apk";
    }

    public static void failNext(int count) {
        sFailures.set(count);
    }

    /** The bytes served for a path: a counter stream seeded by the path. */
    public static byte[] bytes(String path) {
        byte[] data = new byte[SIZE];
        int seed = path.hashCode();
        for (int i = 0; i < SIZE; i++) {
            seed = seed * 1103515245 + 12345;
            data[i] = (byte) (seed >>> 16);
        }
        return data;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith(".apk")) {
            StandInServer.respond(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = bytes(path);
        String etag = "\"" + md5(data) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        if (sFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            StandInServer.respond(exchange, 500, "text/plain", "failure".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int from = 0;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
        if (range != null && range.startsWith("bytes=") && (ifRange == null || ifRange.equals(etag))) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        exchange.sendResponseHeaders(code, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < data.length; i += CHUNK) {
                out.write(data, i, Math.min(CHUNK, data.length - i));
                out.flush();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client went away (a paused download)
        }
    }
}
