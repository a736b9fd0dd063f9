/*
 * Stand-in: the app's content server for the game-mode home (feed pages, global config, the search
 * box's default word, game icons, the played games' updates). Each answer is computed from the
 * request and the Catalogue: the feed is the catalogue's games (optionally of one typeId), pageSize
 * of them after the app's cursor (idList, the last game it shows), else by pageIndex, and page 1
 * carries the catalogue's recently played games; the second floor's random play and the notes of
 * this version (queryUpdateInfo) come from it too. detectGamesUpdate answers, for the sent
 * "id:versionCode" pairs, the catalogue's newer versions, with the patch from the sent version where
 * the catalogue publishes one. setDown(true) (a test's own call) makes the feed answer 500, and
 * setNoGames(true) (likewise) leaves the games list out of the feed's answers.
 */
package com.vivo.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentServer {
    public static final String API = "/api/playStation/";
    public static final String ICON_PATH = "/content/icon/";
    private static volatile boolean sDown;
    private static volatile boolean sNoGames;
    private static boolean sRegistered;

    private ContentServer() {
    }

    /** Registers the content paths on the stand-in server (once). */
    public static synchronized void register(StandInServer server) {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        server.handle(API + "topPage", ContentServer::topPage);
        server.handle(API + "globalConfig", exchange -> answer(exchange, globalConfig()));
        server.handle(API + "searchDefaultWord", exchange ->
                answer(exchange, Catalogue.get().setting("hotWord")));
        server.handle(API + "detectGamesUpdate", ContentServer::detectGamesUpdate);
        server.handle(ICON_PATH, ContentServer::icon);
        server.handle("/api/apk/randomPlay", ContentServer::randomPlay);
        server.handle(API + "queryUpdateInfo", exchange -> {
            JsonObject info = new JsonObject();
            info.add("updateInfo", Catalogue.get().setting("updateInfo"));
            answer(exchange, info);
        });
        // boards: the category and leaderboard answers
        BoardContent.register(server);
        // search: hot words, hot games, suggestions, results
        SearchContent.register(server);
    }

    public static void setDown(boolean down) {
        sDown = down;
    }

    public static void setNoGames(boolean noGames) {
        sNoGames = noGames;
    }

    private static JsonObject globalConfig() {
        JsonObject config = new JsonObject();
        config.add("topPageModule", Catalogue.get().setting("topPageModule"));
        return config;
    }

    private static void topPage(HttpExchange exchange) throws IOException {
        if (sDown) {
            StandInServer.respond(exchange, 500, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> query = query(exchange);
        if (StudyFeed.PLAY_TYPE.equals(query.get("playType"))) {
            StudyFeed.topPage(exchange, query);
            return;
        }
        Catalogue catalogue = Catalogue.get();
        int pageIndex = intOf(query.get("pageIndex"), 1);
        int pageSize = intOf(query.get("pageSize"), catalogue.setting("pageSize").getAsInt());
        List<JsonObject> games = catalogue.games(intOf(query.get("typeId"), 0));
        int from = Catalogue.start(games, query.get("idList"), pageIndex, pageSize);
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", pageIndex);
        data.addProperty("hasNext", from + pageSize < games.size());
        if (!sNoGames) {
            data.add("games", Catalogue.slice(games, from, pageSize));
        }
        if (pageIndex == 1) {
            data.add("recentLikeGameList", catalogue.gamesOf("recentLike"));
        }
        answer(exchange, data);
    }

    /** The newer versions of the games in gameContent ("id:versionCode;..."), as a games list. */
    private static void detectGamesUpdate(HttpExchange exchange) throws IOException {
        com.google.gson.JsonArray updates = new com.google.gson.JsonArray();
        String content = query(exchange).get("gameContent");
        for (String pair : content == null || content.isEmpty() ? new String[0] : content.split(";")) {
            String[] idVersion = pair.split(":");
            int id = intOf(idVersion[0], 0);
            long version = Long.parseLong(idVersion[1]);
            JsonObject update = Catalogue.get().update(id);
            if (update == null || update.get("gameVersionCode").getAsLong() <= version) {
                continue;
            }
            for (JsonObject game : Catalogue.get().games(0)) {
                if (game.get("id").getAsInt() == id) {
                    updates.add(newer(game, update, version));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("games", updates);
        answer(exchange, data);
    }

    /** The game at its newer version; with the patch from the app's version when there is one. */
    private static JsonObject newer(JsonObject game, JsonObject update, long from) throws IOException {
        String pkg = game.get("pkgName").getAsString();
        long to = update.get("gameVersionCode").getAsLong();
        game.add("gameVersion", update.get("gameVersion"));
        game.addProperty("gameVersionCode", String.valueOf(to));
        game.addProperty("downloadUrl", GamePackages.url(pkg, to));
        if (update.has("patchFrom") && update.get("patchFrom").getAsLong() == from) {
            String patchUrl = GamePackages.patchUrl(pkg, from, to);
            String path = java.net.URI.create(patchUrl).getPath();
            byte[] patch = GamePackages.patch(path);
            game.addProperty("patchUrl", patchUrl);
            // "p_<from>:<size KB>:<path>:<md5>", as the app's PatchParser reads it
            game.addProperty("hdiffPatchs", "p_" + from + ":" + (patch.length + 1023) / 1024 + ":" + path
                    + ":" + GamePackages.md5(patch));
        }
        return game;
    }

    /** The second floor's random play: the catalogue's games, of one typeId when asked. */
    private static void randomPlay(HttpExchange exchange) throws IOException {
        JsonObject data = new JsonObject();
        com.google.gson.JsonArray games = new com.google.gson.JsonArray();
        for (JsonObject game : Catalogue.get().games(intOf(query(exchange).get("typeId"), 0))) {
            games.add(game);
        }
        data.add("quickgames", games);
        answer(exchange, data);
    }

    private static void icon(HttpExchange exchange) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("/content/icon.png")) {
            StandInServer.respond(exchange, 200, "image/png", StandInServer.readAll(in));
        }
    }

    private static void answer(HttpExchange exchange, com.google.gson.JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "success");
        body.add("data", data);
        StandInServer.respondJson(exchange, body.toString());
    }

    /** The query parameters, and for a POST also the form fields. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        byte[] body = (byte[]) exchange.getAttribute("body");
        String form = body == null ? null : new String(body, StandardCharsets.UTF_8);
        for (String part : new String[]{raw, form}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
