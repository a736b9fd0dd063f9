/*
 * Stand-in: the crash collector's server (com.vivo.ic.crashcollector.request.ReportRequest and the
 * log upload of UploadManager), on the StandInServer. It checks what arrives and answers as the
 * collector's parsing expects: {"code":0} for a well-formed record or event, the daily config, and
 * HTTP 200 for a multipart log whose checksum matches its file. A test can make it answer 503
 * (setDown) to see how the collector keeps what failed.
 */
package com.vivo.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrashServer {
    private static boolean sRegistered;
    private static volatile boolean sDown;

    /** Starts the stand-in server (once) with the crash paths registered. */
    public static synchronized StandInServer start() throws IOException {
        StandInServer server = StandInServer.start();
        if (!sRegistered) {
            server.handle("/crash/report", exchange -> answer(exchange, record(exchange, "mPkgName")));
            server.handle("/crash/origin", exchange -> answer(exchange, record(exchange, "origin")));
            server.handle("/crash/config", exchange -> answer(exchange, config()));
            server.handle("/crash/file/upload", CrashServer::upload);
            sRegistered = true;
        }
        // a server started in another Robolectric sandbox may have taken the setting over
        System.setProperty(StandInServer.SETTING, server.url());
        return server;
    }

    /** While down, every crash path answers 503. */
    public static void setDown(boolean down) {
        sDown = down;
    }

    private static String record(HttpExchange exchange, String requiredKey) {
        try {
            JSONObject json = new JSONObject(new String((byte[]) exchange.getAttribute("body"), StandardCharsets.UTF_8));
            return json.has(requiredKey) ? "{\"code\":0}" : "{\"code\":400,\"msg\":\"missing " + requiredKey + "\"}";
        } catch (Exception e) {
            return "{\"code\":400,\"msg\":\"not json\"}";
        }
    }

    private static String config() {
        return "{\"code\":0,\"data\":{\"foregroundMaxTimes\":50,\"backMaxTimes\":50,\"requestBaseTime\":15,"
                + "\"hotStartInterval\":30,\"hotStartEnable\":1,\"anrCatchEnable\":1,\"needUpload\":1,"
                + "\"maxUploadSize\":1024,\"maxUploadCount\":3,\"maxUploadFailedCount\":10,\"maxUploadTime\":30,"
                + "\"crashLogUploadLimit\":-1}}";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        if (sDown) {
            StandInServer.respond(exchange, 503, "text/plain", new byte[0]);
        } else {
            StandInServer.respondJson(exchange, json);
        }
    }

    /** The multipart log: 200 when the "checksum" field is the SHA-256 of the file part. */
    private static void upload(HttpExchange exchange) throws IOException {
        String body = new String((byte[]) exchange.getAttribute("body"), StandardCharsets.ISO_8859_1);
        Matcher checksum = Pattern.compile("name=\"checksum\"\r\n(?:[^\r\n]+\r\n)*\r\n([0-9a-fA-F]+)\r\n").matcher(body);
        Matcher file = Pattern.compile("filename=\"[^\"]*\"\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(body);
        int code = 400;
        if (!sDown && checksum.find() && file.find()) {
            int end = body.lastIndexOf("\r\n--");
            byte[] content = body.substring(file.end(), end).getBytes(StandardCharsets.ISO_8859_1);
            code = checksum.group(1).equalsIgnoreCase(StandInServer.sha256(content)) ? 200 : 400;
        } else if (sDown) {
            code = 503;
        }
        StandInServer.respond(exchange, code, "text/plain", new byte[0]);
    }

}
