/*
 * Covers the game-start jobs: the played-games history, the persistent uuid and handing a mini
 * game to the hybrid platform. History and uuid live in MMKV stores, and calling MMKV.initialize
 * again reloads them from their files, standing for a restart. The mini-game test registers a
 * HybridPlatform binder and an installed package record so the start can bind and send its
 * request, then reads what the platform received.
 */
package com.vivo.game.account;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.hybrid.sdk.HybridManager;
import com.vivo.stubs.HybridPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game-start jobs of the knot: history kept across restarts, mini games sent to the platform. */
@RunWith(RobolectricTestRunner.class)
public class GameStartKnotTest {

    @Test
    public void startedGamesGoOnTopOfTheHistoryAndSurviveARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting first, then second, then first again must leave first on top and second below
        // it, with no duplicate entry.
        GameStartHelper.INSTANCE.saveHistoryBeforeStart(game("com.example.first"));
        waitForSave();
        GameStartHelper.INSTANCE.saveHistoryBeforeStart(game("com.example.second"));
        waitForSave();
        GameStartHelper.INSTANCE.saveHistoryBeforeStart(game("com.example.first"));
        waitForSave();

        MMKV.initialize(app); // the stores are read again from their files, as after a restart
        List<GameBean> games = GlobalSettings.Companion.getHistoryGames().getGames();
        // Three starts of two packages give two entries.
        assertEquals(2, games.size());
        assertEquals("com.example.first", games.get(0).getPkgName());
        assertEquals("com.example.second", games.get(1).getPkgName());
    }

    @Test
    public void uuidIsMadeOnceAndKeptAcrossARestart() {
        String uuid = GlobalSettings.Companion.getUuid();
        // A 32-character uuid is created on first read; after the reload, reading returns the same
        // value, and DeviceIdentity reports it too.
        assertEquals(32, uuid.length());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertEquals(uuid, GlobalSettings.Companion.getUuid());
        assertEquals(uuid, DeviceIdentity.Companion.getInstance().getUuid());
    }

    @Test
    public void miniGameStartReachesThePlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes the next start create a new HybridManager, which binds to
        // the platform registered below.
        HybridManager.sInstance = null;
        HybridPlatform platform = new HybridPlatform();
        // An intent with the bind action and the platform package now binds to this
        // HybridPlatform.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(HybridPlatform.ACTION_BIND).setPackage(HybridPlatform.PACKAGE),
                new ComponentName(HybridPlatform.PACKAGE, "BindHybrid"), platform);
        PackageInfo info = new PackageInfo();
        info.packageName = HybridPlatform.PACKAGE;
        info.versionCode = 10910400;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HybridPlatform.PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        // The installed record carries a version code and the same value as its platformVersion
        // meta-data.
        info.applicationInfo.metaData.putInt("platformVersion", 10910400);
        shadowOf(app.getPackageManager()).installPackage(info);

        List<Integer> codes = new ArrayList<>();
        GameStartHelper.INSTANCE.startGame(app, "com.example.mini", "1", (code, msg) -> codes.add(code));
        // Running the main looper delivers the request and the callback.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one request arrived; its params name the package and type, and the callback
        // received code 0.
        assertEquals(1, platform.received().size());
        JSONObject params = new JSONObject(platform.received().get(0)).getJSONObject("params");
        assertEquals("com.example.mini", params.getString("packageName"));
        assertEquals("1", params.getString("type"));
        assertEquals(List.of(0), codes);
    }

    private static GameBean game(String pkgName) {
        GameBean bean = new GameBean();
        bean.setPkgName(pkgName);
        return bean;
    }

    /** The history is written on the app's background threads. */
    private static void waitForSave() throws Exception {
        // Sleeps 300 ms for the background write, then runs the main looper so any posted
        // follow-up finishes before the next start.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
