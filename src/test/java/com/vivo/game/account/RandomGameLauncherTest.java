package com.vivo.game.account;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.page.top.data.RandomGamesBean;
import com.vivo.hybrid.sdk.HybridManager;
import com.vivo.stubs.HybridPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Random play: a game of the stored random list is sent to the quick-app platform. */
@RunWith(RobolectricTestRunner.class)
public class RandomGameLauncherTest {

    @Test
    public void storedRandomGameGoesToThePlatformAndNoneGivesTheNetworkToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // HybridManager keeps a static instance; clearing it makes the manager bind to the
        // platform registered just below instead of keeping one from an earlier test.
        HybridManager.sInstance = null;
        HybridPlatform platform = new HybridPlatform();
        // Binding an intent with the platform's action and package now connects to this
        // HybridPlatform object, which records each request it receives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(HybridPlatform.ACTION_BIND).setPackage(HybridPlatform.PACKAGE),
                new ComponentName(HybridPlatform.PACKAGE, "BindHybrid"), platform);
        PackageInfo info = new PackageInfo();
        info.packageName = HybridPlatform.PACKAGE;
        // Both the package version and the platformVersion meta-data are 10910400, so the launcher
        // sees an installed platform of that version on either count.
        info.versionCode = 10910400;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HybridPlatform.PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("platformVersion", 10910400);
        shadowOf(app.getPackageManager()).installPackage(info);

        PreferencesManager.INSTANCE.saveRandomGames(new RandomGamesBean(null));
        RandomGameLauncher.INSTANCE.launchRandomGame(app, "random", null);
        // With a null list the toast text is the only outcome, and the platform's list stays
        // empty.
        assertEquals("网络异常，稍后再试试吧~", ShadowToast.getTextOfLatestToast());
        assertTrue(platform.received().isEmpty());

        GameBean game = new GameBean();
        game.setPkgName("com.example.random");
        PreferencesManager.INSTANCE.saveRandomGames(new RandomGamesBean(List.of(game)));
        RandomGameLauncher.INSTANCE.launchRandomGame(app, "random", null);
        // The request reaches the platform via the main looper, so it is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, platform.received().size());
        // The recorded request is JSON; its params carry the game's package and the type passed as
        // the second launch argument, "random".
        JSONObject params = new JSONObject(platform.received().get(0)).getJSONObject("params");
        assertEquals("com.example.random", params.getString("packageName"));
        assertEquals("random", params.getString("type"));
        // Restores the empty list so later tests do not find this game stored.
        PreferencesManager.INSTANCE.saveRandomGames(new RandomGamesBean(null));
    }
}
