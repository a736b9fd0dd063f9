/*
 * Stand-in: the download server of game packages. GET/HEAD /game/<pkg>/<version>.apk serves a
 * package built from the path (same bytes for the same path; its first line, "game <pkg> <version>",
 * names it, as a real package's manifest would), /game/<pkg>/<a>-<b>.patch the bsdiff
 * patch between two of them; with ETag, Content-Length and byte
 * ranges (206), written in small throttled chunks so that progress and pauses can be seen.
 * failNext(n) makes the next n downloads answer 500 (a test's own call); served() lists the
 * offsets it sent bytes from.
 */
package com.vivo.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class GamePackages {
    public static final String PATH = "/game/";
    public static final int SIZE = 256 * 1024;
    private static final int CHUNK = 8 * 1024;
    private static final AtomicInteger sFailures = new AtomicInteger();
    private static final List<String> sServed = new CopyOnWriteArrayList<>();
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

    /** "path@offset" of every GET answered with bytes, in order. */
    public static List<String> served() {
        return sServed;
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
        String[] parts = path.substring(path.indexOf(PATH) + PATH.length()).split("/");
        if (parts.length == 2 && parts[1].endsWith(".apk")) {
            byte[] header = ("game " + parts[0] + " " + parts[1].replace(".apk", "") + "\n").getBytes(StandardCharsets.UTF_8);
            System.arraycopy(header, 0, data, 0, header.length);
        }
        return data;
    }

    /** The url of the patch from one version of the package to another. */
    public static String patchUrl(String pkgName, long fromVersion, long toVersion) throws IOException {
        return url(pkgName, fromVersion).replace("/" + fromVersion + ".apk", "/" + fromVersion + "-" + toVersion + ".patch");
    }

    /** /game/<pkg>/<from>-<to>.patch: the bsdiff patch from <from>.apk to <to>.apk. */
    static byte[] patch(String path) throws IOException {
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        String[] versions = path.substring(dir.length(), path.length() - ".patch".length()).split("-");
        return Bspatch.diff(bytes(dir + versions[0] + ".apk"), bytes(dir + versions[1] + ".apk"));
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
        byte[] data;
        if (path.endsWith(".apk")) {
            data = bytes(path);
        } else if (path.endsWith(".patch")) {
            data = patch(path);
        } else {
            StandInServer.respond(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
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
            // Only the start of the Range is read: "bytes=a-b" is answered from a to the last
            // byte, whereas HTTP range requests serve only bytes a through b.
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        sServed.add(path + "@" + from);
        exchange.sendResponseHeaders(code, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < data.length; i += CHUNK) {
                out.write(data, i, Math.min(CHUNK, data.length - i));
                out.flush();
                Thread.sleep(40);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client went away (a paused download)
        }
    }
}
