/*
 * Stand-in: the app-upgrade server of the upgrade library (NormalUrlPathImpl's /appSelfUpgrade), on
 * the StandInServer. It answers the update query from what it holds: a newer version (its own
 * small package, built here, with the package's SHA-256) or none, which the library reads as
 * "latest". It serves that package at /appSelfUpgrade/package. Requests the security SDK encoded
 * ("param" + "jvq") are read back and answered in the same Base64 form. A test publishes or
 * withdraws a version, and can make the served package differ from its announced SHA-256.
 */
package com.vivo.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpgradeServer {
    public static final String PATH = "/appSelfUpgrade";
    private static boolean sRegistered;
    private static Release sRelease;

    /** A version the server offers. */
    private static final class Release {
        final int versionCode;
        final String versionName;
        final int level;
        final String notes;
        final String sha256;
        byte[] apk;

        Release(int versionCode, String versionName, int level, String notes, byte[] apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.level = level;
            this.notes = notes;
            this.apk = apk;
            this.sha256 = StandInServer.sha256(apk);
        }
    }

    /** Starts the stand-in server (once) with the upgrade paths registered. */
    public static synchronized StandInServer start() throws IOException {
        StandInServer server = StandInServer.start();
        if (!sRegistered) {
            server.handle(PATH + "/package", UpgradeServer::servePackage);
            server.handle(PATH, UpgradeServer::query);
            sRegistered = true;
        }
        return server;
    }

    /** Offers a version with the given upgrade level (1 normal, 3 force, ...) and a package built for it. */
    public static synchronized void publish(int versionCode, String versionName, int level, String notes) {
        sRelease = new Release(versionCode, versionName, level, notes, buildPackage(versionCode, versionName));
    }

    /** Offers nothing: every query is answered "no newer version". */
    public static synchronized void withdraw() {
        sRelease = null;
    }

    /** Serves other bytes than the announced package, so its SHA-256 no longer matches. */
    public static synchronized void damagePackage() {
        if (sRelease != null) {
            byte[] apk = sRelease.apk.clone();
            apk[apk.length / 2] ^= 0x5a;
            sRelease.apk = apk;
        }
    }

    /** The SHA-256 (hex) the server announces for the package it offers. */
    public static synchronized String announcedSha256() {
        return sRelease == null ? null : sRelease.sha256;
    }

    private static void query(HttpExchange exchange) throws IOException {
        String body = new String((byte[]) exchange.getAttribute("body"), StandardCharsets.UTF_8);
        // the security SDK joins its Base64 "param" without url-encoding it, so it is read raw
        Map<String, String> raw = parse(body, false);
        boolean encoded = raw.containsKey("jvq") && raw.containsKey("param");
        Map<String, String> params = encoded
                ? parse(new String(Base64.getMimeDecoder().decode(raw.get("param")), StandardCharsets.UTF_8), true)
                : parse(body, true);
        String answer = answer(params, StandInServer.start().url());
        if (encoded) {
            answer = Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
        }
        StandInServer.respondJson(exchange, answer);
    }

    private static synchronized String answer(Map<String, String> params, String base) {
        JSONObject json = new JSONObject();
        try {
            String pkgName = params.get("pkgName");
            long current = Long.parseLong(params.getOrDefault("versionCode", "0"));
            if (pkgName == null) {
                json.put("retcode", 1);
                json.put("message", "missing pkgName");
                return json.toString();
            }
            json.put("retcode", 0);
            json.put("message", "");
            if (sRelease != null && sRelease.versionCode > current) {
                JSONObject data = new JSONObject();
                data.put("pkgName", pkgName);
                data.put("versionCode", sRelease.versionCode);
                data.put("versionName", sRelease.versionName);
                data.put("downloadUrl", base + PATH + "/package?id=" + sRelease.versionCode);
                data.put("apkSize", sRelease.apk.length);
                data.put("apkSha256", sRelease.sha256);
                data.put("level", sRelease.level);
                data.put("notifyContent", sRelease.notes);
                json.put("data", data);
            }
        } catch (Exception e) {
            return "{\"retcode\":1,\"message\":\"" + e + "\"}";
        }
        return json.toString();
    }

    private static void servePackage(HttpExchange exchange) throws IOException {
        byte[] apk;
        synchronized (UpgradeServer.class) {
            apk = sRelease == null ? null : sRelease.apk;
        }
        if (apk == null) {
            StandInServer.respond(exchange, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.respond(exchange, 200, "application/vnd.android.package-archive", apk);
        }
    }

    private static Map<String, String> parse(String query, boolean decode) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                params.put(decode ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                        decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return params;
    }

    /** A small zip standing for the new version's package. */
    private static byte[] buildPackage(int versionCode, String versionName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionCode=" + versionCode + "\nversionName=" + versionName + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
