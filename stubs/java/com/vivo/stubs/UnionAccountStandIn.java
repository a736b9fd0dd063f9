/*
 * Stand-in: the union account server's anti-addiction answers (game-login when a game goes online,
 * game-echo for its polls). It is not the real service. An account is limited only when a test's own
 * call to limit() says so; for it, the remaining play time is the daily limit less the minutes since
 * the account first came online here.
 */
package com.vivo.stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UnionAccountStandIn {
    static final Map<String, Integer> limits = new HashMap<>();
    static final Map<String, Long> firstOnline = new HashMap<>();
    /** Minutes between the game's polls. */
    public static final int POLL_MINUTES = 30;

    public static synchronized void limit(String openId, int dailyMinutes) {
        limits.put(openId, dailyMinutes);
        firstOnline.remove(openId);
    }

    static boolean registered;

    public static synchronized void register(StandInServer server) {
        if (registered) {
            return;
        }
        registered = true;
        server.handle("/account-event/union/game-login", exchange -> answer(exchange, (byte[]) exchange.getAttribute("body")));
        server.handle("/account-event/union/game-echo", exchange -> answer(exchange, (byte[]) exchange.getAttribute("body")));
    }

    static void answer(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String openId = form.get("openid");
        int accountType = 0;
        long remaining = 0;
        synchronized (UnionAccountStandIn.class) {
            Integer limit = limits.get(openId);
            if (limit != null) {
                accountType = 1;
                long start = firstOnline.computeIfAbsent(openId, k -> System.currentTimeMillis());
                remaining = limit - (System.currentTimeMillis() - start) / 60000;
            }
        }
        StandInServer.respondJson(exchange, "{\"code\":0,\"data\":{\"uuid\":\"" + (openId == null ? "" : "u-" + openId)
                + "\",\"accountType\":" + accountType + ",\"remainingTime\":" + remaining
                + ",\"pollInterval\":" + POLL_MINUTES + ",\"prompt\":\"play time is over for today\"}}");
    }
}
