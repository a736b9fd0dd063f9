package com.vivo.casualgamecenter;

import android.app.Activity;

import com.vivo.game.account.RouteTable;
import com.vivo.game.account.VRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Route tables for the tests, built into VRouter the way the app builds its own (VRouter takes
 * one build per process; a later build is refused, so every test class installs the same tables).
 * The home screens belong to later parts: here their routes open stand-in pages. A test adds the
 * routes of its own pages with add().
 */
public final class TestRoutes {

    public static class GameHome extends Activity {
    }

    public static class StudyHome extends Activity {
    }

    public static class Plain extends Activity {
    }

    public static class SecondTablePlain extends Activity {
    }

    static class Table implements RouteTable {
        private final Map<String, Class<? extends Activity>> routes = new HashMap<>();

        Table(Object... pairs) {
            for (int i = 0; i < pairs.length; i += 2) {
                routes.put((String) pairs[i], (Class<? extends Activity>) pairs[i + 1]);
            }
        }

        @Override
        public Map<String, Class<? extends Activity>> getRoutes() {
            return routes;
        }

        @Override
        public Class<? extends Activity> get(String key) {
            return routes.get(key);
        }
    }

    private static final Table OWN = new Table();

    public static void add(String path, Class<? extends Activity> page) {
        OWN.routes.put(path, page);
    }

    public static void install() {
        VRouter.INSTANCE.builder()
                .addIndex(new Table("/maingame", GameHome.class, "/mainstudy", StudyHome.class, "/plain", Plain.class))
                .addIndex(new Table("/plain", SecondTablePlain.class, "/second", SecondTablePlain.class))
                .addIndex(OWN)
                .build();
    }

    private TestRoutes() {
    }
}
