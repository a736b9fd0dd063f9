/*
 * Stand-in: the content server's study feed, the topPage answer for playType 2 (the study-mode home,
 * MainStudyPresenter). Computed from the request over the Catalogue: pageSize of its games after the
 * app's cursor (idList, the last game it shows), else by pageIndex, with pageNum and hasNext; the
 * study page has no recently played row.
 */
package com.vivo.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class StudyFeed {
    /** The playType the study-mode home asks for. */
    public static final String PLAY_TYPE = "2";

    private StudyFeed() {
    }

    public static void topPage(HttpExchange exchange, Map<String, String> query) throws IOException {
        Catalogue catalogue = Catalogue.get();
        int pageIndex = intOf(query.get("pageIndex"), 1);
        int pageSize = intOf(query.get("pageSize"), catalogue.setting("pageSize").getAsInt());
        List<JsonObject> games = catalogue.games(0);
        int from = Catalogue.start(games, query.get("idList"), pageIndex, pageSize);
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", pageIndex);
        data.addProperty("hasNext", from + pageSize < games.size());
        data.add("games", Catalogue.slice(games, from, pageSize));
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
