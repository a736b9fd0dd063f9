/*
 * Follows games run by the plug-in engine from a launch request to a running game. installInEngine
 * writes a package's bytes from GamePackages into the cache dir and hands the file to
 * DeviceInfoManager.install. installGame instead registers the package and a launcher activity
 * with Robolectric's package manager. The tests start GameLoadingActivity from the installed
 * dialog or from PackageStatusManager.launchByVA, advance the main looper so the page's delayed
 * work runs, and then check ApfEngine state and the started intents. tearDown stops the engine and
 * resets PluginClient, so that a game left running does not carry into the next test.
 */
package com.vivo.casualgamecenter.page.gameloading;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.core.pm.PackageStatusManager;
import com.vivo.casualgamecenter.core.utils.dialog.activity.InstalledCompletedDialogActivity;
import com.vivo.game.account.DeviceInfoManager;
import com.vivo.game.account.UpgradeMode;
import com.vivo.stubs.GamePackages;
import com.vivo.game.account.ApfEngine;
import com.vivo.game.account.PluginClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game of the plug-in engine: PackageStatusManager.launchByVA, the loading page, the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameLoadingActivityTest {
    /**
     * The package that both install helpers use and that every test launches.
     */
    private static final String PKG = "com.example.engine.game";

    @After
    public void tearDown() {
        ApfEngine.get().stop();
        // Clears the current package and state that a launch leaves on PluginClient.
        PluginClient.get().setCurrentPackage("");
        PluginClient.get().setState(0);
    }

    /**
     * Registers PKG with Robolectric's package manager, not with the engine. The resolve info
     * answers a MAIN/LAUNCHER query restricted to PKG with PKG + ".Main", the class the launch
     * test expects to see started.
     */
    private static void installGame(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = PKG;
        resolve.activityInfo.name = PKG + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), resolve);
    }

    /** Installs a package into the engine stand-in, as AppInstaller does. */
    public static void installInEngine(String pkg) throws Exception {
        // One file per package in the cache dir; Files.write without options creates it or
        // truncates an existing one.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        // The bytes GamePackages serves for version 7 of this package.
        Files.write(apk.toPath(), GamePackages.bytes("/game/" + pkg + "/7.apk"));
        // The install result callback is ignored; idling the main looper afterwards lets the
        // install's posted work finish before the caller goes on.
        DeviceInfoManager.getInstance().install(apk.getPath(),
                UpgradeMode.create(false, true, UpgradeMode.UpdateStrategy.COMPARE_VERSION), result -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playNowOfTheInstalledDialogOpensTheLoadingPageAndTheEngineRunsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installInEngine(PKG);
        Intent shown = new Intent(app, InstalledCompletedDialogActivity.class)
                .putExtra("pkgName", PKG).putExtra("gameName", "Engine game").putExtra("gameIcon", "icon");
        InstalledCompletedDialogActivity dialog = Robolectric.buildActivity(InstalledCompletedDialogActivity.class, shown).setup().get();
        // Play now on the dialog opens the loading page, not the game itself.
        dialog.findViewById(R.id.tv_start_dialog_start).performClick();
        Intent loading = shadowOf(dialog).getNextStartedActivity();
        assertEquals(GameLoadingActivity.class.getName(), loading.getComponent().getClassName());

        Robolectric.buildActivity(GameLoadingActivity.class, loading).setup();
        // idleFor moves the looper clock 2 s forward, so work the page posts with a delay also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ApfEngine.get().isRunning(PKG));
        assertTrue(ApfEngine.get().isFloatingWindowShown());
    }

    @Test
    public void loadingPageStartsTheGameThroughTheEngineThenARunningGameOpensDirectly() {
        Application app = RuntimeEnvironment.getApplication();
        installGame(app);
        // A plain activity stands in for the screen from which the player taps the game.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // The game is not running yet, so this launch goes through the loading page.
        PackageStatusManager.INSTANCE.launchByVA(home, "icon", "Engine game", PKG);
        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(GameLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(PKG, loading.getStringExtra("pkgName"));

        GameLoadingActivity page = Robolectric.buildActivity(GameLoadingActivity.class, loading).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The game's intent is recorded on the application, not on home, because the loading page
        // is the one that starts it.
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG + ".Main", game.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertTrue(ApfEngine.get().isRunning(PKG));

        // running now: the next tap brings the game without the loading page
        PackageStatusManager.INSTANCE.launchByVA(home, "icon", "Engine game", PKG);
        assertEquals(PKG + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gameTheEngineCannotFindClosesThePage() {
        // This package was never installed anywhere, so the engine cannot find it.
        Intent loading = new Intent(RuntimeEnvironment.getApplication(), GameLoadingActivity.class)
                .putExtra("pkgName", "com.example.engine.missing");
        GameLoadingActivity page = Robolectric.buildActivity(GameLoadingActivity.class, loading).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertFalse(ApfEngine.get().isRunning("com.example.engine.missing"));
    }
}
