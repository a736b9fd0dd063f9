/*
 * Stand-in: the content server's category and leaderboard answers (the home's classify and board
 * tabs), computed from the Catalogue. typeList without typeId: the categories (in catalogue order)
 * with the first category's first page; with typeId: that category's page pageIndex (TYPE_PAGE_SIZE
 * games unless pageSize is given). rankList: type 1 (hot) ranks the games by play count, type 2 (new)
 * by catalogue id, newest first; at most RANK_SIZE games. setDown(true) (a test's own call) makes
 * both answer 500.
 */
package com.vivo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BoardContent {
    public static final int TYPE_PAGE_SIZE = 6;
    public static final int RANK_SIZE = 20;
    private static volatile boolean sDown;

    private BoardContent() {
    }

    static void register(StandInServer server) {
        server.handle(ContentServer.API + "typeList", BoardContent::typeList);
        server.handle(ContentServer.API + "rankList", BoardContent::rankList);
    }

    public static void setDown(boolean down) {
        sDown = down;
    }

    private static void typeList(HttpExchange exchange) throws IOException {
        if (refused(exchange)) {
            return;
        }
        Map<String, String> query = ContentServer.query(exchange);
        Catalogue catalogue = Catalogue.get();
        JsonObject data = new JsonObject();
        int typeId = intOf(query.get("typeId"), 0);
        if (typeId == 0) {
            Map<Integer, String> types = new LinkedHashMap<>();
            for (JsonObject game : catalogue.games(0)) {
                types.putIfAbsent(game.get("typeId").getAsInt(), game.get("typeName").getAsString());
            }
            JsonArray typeList = new JsonArray();
            for (Map.Entry<Integer, String> type : types.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("typeId", type.getKey());
                item.addProperty("typeName", type.getValue());
                typeList.add(item);
            }
            data.add("typeList", typeList);
            typeId = types.isEmpty() ? 0 : types.keySet().iterator().next();
        }
        int pageIndex = intOf(query.get("pageIndex"), 1);
        int pageSize = intOf(query.get("pageSize"), TYPE_PAGE_SIZE);
        List<JsonObject> games = catalogue.games(typeId);
        data.addProperty("hasNext", Catalogue.hasNext(games, pageIndex, pageSize));
        data.add("games", Catalogue.page(games, pageIndex, pageSize));
        answer(exchange, data);
    }

    private static void rankList(HttpExchange exchange) throws IOException {
        if (refused(exchange)) {
            return;
        }
        List<JsonObject> games = new ArrayList<>(Catalogue.get().games(0));
        if ("2".equals(ContentServer.query(exchange).get("type"))) {
            games.sort(Comparator.comparingInt((JsonObject g) -> g.get("id").getAsInt()).reversed());
        } else {
            games.sort(Comparator.comparingInt((JsonObject g) -> playCount(g)).reversed());
        }
        JsonObject data = new JsonObject();
        data.add("games", Catalogue.page(games, 1, RANK_SIZE));
        answer(exchange, data);
    }

    /** The play count the catalogue gives (the game's playCountDesc, "<n> players"). */
    private static int playCount(JsonObject game) {
        return Integer.parseInt(game.get("playCountDesc").getAsString().split(" ")[0]);
    }

    private static boolean refused(HttpExchange exchange) throws IOException {
        if (sDown) {
            StandInServer.respond(exchange, 500, "text/plain", new byte[0]);
        }
        return sDown;
    }

    private static void answer(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "success");
        body.add("data", data);
        StandInServer.respondJson(exchange, body.toString());
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
