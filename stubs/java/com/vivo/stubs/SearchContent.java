/*
 * Stand-in: the content server's search answers (GameSearchPresenter), computed from the Catalogue
 * and the typed word: hot words (the most played games' names, 9 a page, the first 3 of the
 * catalogue flagged hot), hot games (the most played), suggestions (games whose name holds the
 * word), results (games whose name or type holds the word, paged by pageIndex) and the default
 * page (the least played games, shown when a search finds nothing).
 */
package com.vivo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SearchContent {
    static final int HOT_WORDS_PAGE = 9;
    static final int RESULT_PAGE = 10;

    private SearchContent() {
    }

    static void register(StandInServer server) {
        server.handle(ContentServer.API + "searchHotWord", SearchContent::hotWords);
        server.handle(ContentServer.API + "searchRecommendList", exchange -> answer(exchange, array(byPlays(false), 8)));
        server.handle(ContentServer.API + "searchDefaultPage", exchange -> answer(exchange, array(byPlays(true), 8)));
        server.handle(ContentServer.API + "searchSugList", SearchContent::suggestions);
        server.handle(ContentServer.API + "searchList", SearchContent::results);
    }

    private static void hotWords(HttpExchange exchange) throws IOException {
        List<JsonObject> games = byPlays(false);
        int page = Math.max(1, intOf(ContentServer.query(exchange).get("pageIndex")));
        JsonArray words = new JsonArray();
        for (int i = 0; i < Math.min(HOT_WORDS_PAGE, games.size()); i++) {
            int index = ((page - 1) * HOT_WORDS_PAGE + i) % games.size();
            JsonObject word = new JsonObject();
            word.addProperty("hotWord", games.get(index).get("gameName").getAsString());
            word.addProperty("hotFlag", index < 3 ? 1 : 0);
            words.add(word);
        }
        answer(exchange, words);
    }

    private static void suggestions(HttpExchange exchange) throws IOException {
        JsonObject data = new JsonObject();
        data.add("quickgames", array(matching(ContentServer.query(exchange).get("search"), false), Integer.MAX_VALUE));
        answer(exchange, data);
    }

    private static void results(HttpExchange exchange) throws IOException {
        Map<String, String> query = ContentServer.query(exchange);
        List<JsonObject> games = matching(query.get("search"), true);
        int page = Math.max(1, intOf(query.get("pageIndex")));
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", page);
        data.addProperty("hasNext", Catalogue.hasNext(games, page, RESULT_PAGE));
        data.add("games", Catalogue.page(games, page, RESULT_PAGE));
        answer(exchange, data);
    }

    /** The games whose name (or, with byType, type name) holds the word, ignoring case. */
    private static List<JsonObject> matching(String word, boolean byType) {
        List<JsonObject> result = new ArrayList<>();
        String key = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return result;
        }
        for (JsonObject game : Catalogue.get().games(0)) {
            if (game.get("gameName").getAsString().toLowerCase(Locale.ROOT).contains(key)
                    || byType && game.get("typeName").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                result.add(game);
            }
        }
        return result;
    }

    private static List<JsonObject> byPlays(boolean fewestFirst) {
        List<JsonObject> games = Catalogue.get().games(0);
        Comparator<JsonObject> plays = Comparator.comparingInt(g -> Integer.parseInt(g.get("playCountDesc").getAsString().split(" ")[0]));
        games.sort(fewestFirst ? plays : plays.reversed());
        return games;
    }

    private static JsonArray array(List<JsonObject> games, int max) {
        JsonArray result = new JsonArray();
        for (int i = 0; i < Math.min(max, games.size()); i++) {
            result.add(games.get(i));
        }
        return result;
    }

    private static void answer(HttpExchange exchange, com.google.gson.JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "success");
        body.add("data", data);
        StandInServer.respondJson(exchange, body.toString());
    }

    private static int intOf(String value) {
        try {
            return value == null ? 1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
