/*
 * Stand-in data: the small game catalogue (stubs/resources/content/catalogue.json) that the content
 * server stand-ins answer from. Public so that every content handler (home, boards, search, study)
 * reads the same games.
 */
package com.vivo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Catalogue {
    private static Catalogue sInstance;

    private final JsonObject mRoot;

    private Catalogue(JsonObject root) {
        mRoot = root;
    }

    public static synchronized Catalogue get() {
        if (sInstance == null) {
            try (Reader in = new InputStreamReader(
                    Catalogue.class.getResourceAsStream("/content/catalogue.json"), StandardCharsets.UTF_8)) {
                sInstance = new Catalogue(JsonParser.parseReader(in).getAsJsonObject());
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.json", e);
            }
        }
        return sInstance;
    }

    /** A setting of the catalogue (topPageModule, pageSize, hotWord). */
    public JsonElement setting(String name) {
        return mRoot.get(name);
    }

    /** The games as the app reads them (GameBean fields), in catalogue order; typeId 0 means all. */
    public List<JsonObject> games(int typeId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : mRoot.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            if (typeId == 0 || game.get("typeId").getAsInt() == typeId) {
                result.add(toGame(game));
            }
        }
        return result;
    }

    /** The game of a package, or null. */
    public JsonObject game(String pkgName) {
        for (JsonObject game : games(0)) {
            if (game.get("pkgName").getAsString().equals(pkgName)) {
                return game;
            }
        }
        return null;
    }

    /** The games named by a setting that lists package names (e.g. "recentLike"). */
    public JsonArray gamesOf(String setting) {
        JsonArray result = new JsonArray();
        for (JsonElement pkg : mRoot.getAsJsonArray(setting)) {
            result.add(game(pkg.getAsString()));
        }
        return result;
    }

    /** Page pageIndex (from 1) of pageSize games of the list. */
    public static JsonArray page(List<JsonObject> games, int pageIndex, int pageSize) {
        return slice(games, Math.max(0, (pageIndex - 1) * pageSize), pageSize);
    }

    public static boolean hasNext(List<JsonObject> games, int pageIndex, int pageSize) {
        return pageIndex * pageSize < games.size();
    }

    /**
     * Where a feed page starts: right after the cursor game (idList, the id of the last game the app
     * shows) when the list has it, else at page pageIndex (from 1) of pageSize games.
     */
    public static int start(List<JsonObject> games, String idList, int pageIndex, int pageSize) {
        for (int i = 0; idList != null && i < games.size(); i++) {
            if (games.get(i).get("id").getAsString().equals(idList)) {
                return i + 1;
            }
        }
        return Math.max(0, (pageIndex - 1) * pageSize);
    }

    /** pageSize games of the list from index from. */
    public static JsonArray slice(List<JsonObject> games, int from, int pageSize) {
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(games.size(), from + pageSize); i++) {
            result.add(games.get(i));
        }
        return result;
    }

    /**
     * The newer version of a game (its "update" entry: gameVersion, gameVersionCode and, where a
     * patch is published, patchFrom, the version code it patches), or null.
     */
    public JsonObject update(int id) {
        for (JsonElement e : mRoot.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            if (game.get("id").getAsInt() == id && game.has("update")) {
                return game.getAsJsonObject("update");
            }
        }
        return null;
    }

    /** The url of a game's icon on the stand-in server. */
    public static String iconUrl(String pkgName) {
        return System.getProperty(StandInServer.SETTING, "") + ContentServer.ICON_PATH + pkgName + ".png";
    }

    private static JsonObject toGame(JsonObject entry) {
        JsonObject game = entry.deepCopy();
        game.remove("update");
        String pkg = game.get("pkgName").getAsString();
        game.addProperty("icon", iconUrl(pkg));
        try {
            game.addProperty("downloadUrl", GamePackages.url(pkg, game.get("gameVersionCode").getAsLong()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        game.addProperty("playCountDesc", game.remove("playCount").getAsInt() + " players");
        game.addProperty("gameps", "p" + game.get("id").getAsInt());
        return game;
    }
}
