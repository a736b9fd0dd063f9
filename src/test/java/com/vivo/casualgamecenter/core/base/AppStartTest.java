/*
 * Tests BaseApplication's start sequence by collecting, in order, the log lines whose tags start
 * with "MiniGame." through ShadowLog. restart builds a second app object on the same files, which
 * checks persisted settings and what a later start runs. A faked :remote process checks the
 * reduced start for process type 1. expect and expectPrefix each return the index just past their
 * match, so chained calls check order as well as presence.
 */
package com.vivo.casualgamecenter.core.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.vivo.game.account.BasePreferencesManager;
import com.vivo.game.account.GameSdkInitializer;
import com.vivo.game.account.ModuleInitializer;
import com.vivo.game.account.MmkvStore;
import com.vivo.game.account.PluginManager;
import com.vivo.game.account.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The module steps that a full start must log, in this order.
     */
    private static final String[] MODULE_STEPS = {"init", "initStatistics", "initSecondary", "initAds", "initPush",
            "initTertiary", "initCrash"};

    /** The app as Robolectric made it from the manifest ran its whole start chain, in order. */
    @Test
    public void creatingTheAppRunsTheStartChain() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // Type 2 is the process that runs the full chain checked below; the :remote case in
        // otherProcessGetsOnlyTheGameSdk gets 1.
        assertEquals(Integer.valueOf(2), ((BaseApplication) app).getMProcessType());
        List<String> steps = startLog();
        // Each later check searches only from the index returned by the one before, so a step
        // logged out of order fails.
        int at = expect(steps, 0, "BaseLib: init, mmkv root " + app.getFilesDir() + "/mmkv");
        at = expect(steps, at, "BaseApplication: mProcessType 2");
        at = expectPrefix(steps, at, "MobileAgentManager-com.vivo.casualgamecenter: sdk_version=");
        for (String step : MODULE_STEPS) {
            at = expect(steps, at, "ModuleInitializer: " + step);
        }
        at = expectPrefix(steps, at, "ModuleInitializer: initDefault, hybrid platform HybridPlatformInfo{");
        expect(steps, at, "PluginManager: init");
        assertTrue(BaseApplication.Companion.getSdkReady());
        assertSame(app, BaseApplication.Companion.getAppContext());
        assertNotNull(BaseApplication.getGson().toJson(Collections.singletonMap("a", 1)));
        assertSame(app, PluginManager.INSTANCE.getApplication());

        // the lifecycle callbacks registered at start count and track activities
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BaseApplication.Companion.getHasActivities());
        assertSame(activity, GameSdkInitializer.INSTANCE.takeInstance());
    }

    /** First launch, game mode, permission time and privacy come back from the files after a restart. */
    @Test
    public void settingsSurviveARestart() {
        Application app = RuntimeEnvironment.getApplication();
        // Before anything is written, a fresh run reports both first launch and game mode.
        assertTrue(BasePreferencesManager.Companion.isFirstLaunch());
        assertTrue(BasePreferencesManager.Companion.isGameMode());
        ModuleInitializer.initialize(app);
        MmkvStore.INSTANCE.putBoolean("c_is_game_mode", false);
        MmkvStore.INSTANCE.putLong("last_request_permission_time", System.currentTimeMillis());
        PrivacyHelper.setAgreed(true);

        // Clearing the log leaves startLog holding only the restarted app's lines.
        ShadowLog.clear();
        restart(app);
        assertFalse(BasePreferencesManager.Companion.isFirstLaunch());
        assertFalse(BasePreferencesManager.Companion.isGameMode());
        assertFalse(BasePreferencesManager.Companion.isPermissionRequestDue());
        assertTrue(MmkvStore.INSTANCE.getBoolean("c_agree_private_policy", false));
        // neither flag is set now, so the restart skips the module steps but still inits security
        List<String> steps = startLog();
        assertFalse(steps.contains("ModuleInitializer: init"));
        expect(steps, 0, "PluginManager: init");
    }

    @Test
    public void permissionRequestIsDueAfter48HoursAndHowToDeleteMarkAloneRunsModules() {
        Application app = RuntimeEnvironment.getApplication();
        // 47 hours falls inside the 48-hour window and 49 hours falls past it, which brackets the
        // threshold with an hour of margin either side.
        long hour = 60 * 60 * 1000L;
        MmkvStore.INSTANCE.putLong("last_request_permission_time", System.currentTimeMillis() - 47 * hour);
        assertFalse(BasePreferencesManager.Companion.isPermissionRequestDue());
        MmkvStore.INSTANCE.putLong("last_request_permission_time", System.currentTimeMillis() - 49 * hour);
        assertTrue(BasePreferencesManager.Companion.isPermissionRequestDue());

        // Resetting the permission time to now leaves the how-to-delete mark as the only changed
        // input before the restart.
        MmkvStore.INSTANCE.putLong("last_request_permission_time", System.currentTimeMillis());
        MmkvStore.INSTANCE.putBoolean("c_is_show_how_to_delete_first_in", true);
        ShadowLog.clear();
        restart(app);
        assertTrue(startLog().contains("ModuleInitializer: initTertiary"));
    }

    @Test
    public void otherProcessGetsOnlyTheGameSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // A process entry with the package name plus ":remote" and this test's own pid makes the
        // app see itself as running in that process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(remote));
        ShadowLog.clear();
        BaseApplication other = restart(app);
        assertEquals(Integer.valueOf(1), other.getMProcessType());
        List<String> steps = startLog();
        int at = expect(steps, 0, "BaseApplication: mProcessType 1");
        expect(steps, at, "PluginManager: init");
        for (String step : steps) {
            // No ModuleInitializer or MobileAgentManager line may appear anywhere in that start.
            assertFalse(step, step.startsWith("ModuleInitializer") || step.startsWith("MobileAgentManager"));
        }
    }

    /** A new app object on the same files, as when the process starts again. */
    private static BaseApplication restart(Application app) {
        // The new object is attached to the original base context, so it shares files and stored
        // values and onCreate sees what the earlier run wrote.
        BaseApplication again = new BaseApplication();
        again.attachBaseContext(app.getBaseContext());
        again.onCreate();
        return again;
    }

    private static List<String> startLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only tags starting with "MiniGame." count, and that prefix is stripped, e.g. tag
            // MiniGame.PluginManager with message init becomes "PluginManager: init".
            if (item.tag.startsWith("MiniGame.")) {
                lines.add(item.tag.substring("MiniGame.".length()) + ": " + item.msg);
            }
        }
        return lines;
    }

    /**
     * Searches from index "from" onward for an exact line and returns the index after it; e.g.
     * lines [a, b, c] with from 1 and line c return 3. On failure it reports all lines.
     */
    private static int expect(List<String> lines, int from, String line) {
        int at = lines.subList(from, lines.size()).indexOf(line);
        assertTrue("missing after step " + from + ": " + line + " in " + lines, at >= 0);
        return from + at + 1;
    }

    /**
     * Works like expect but matches a prefix, for lines whose tail varies, such as the sdk_version
     * and hybrid platform lines.
     */
    private static int expectPrefix(List<String> lines, int from, String prefix) {
        for (int i = from; i < lines.size(); i++) {
            if (lines.get(i).startsWith(prefix)) {
                return i + 1;
            }
        }
        throw new AssertionError("missing after step " + from + ": " + prefix + "... in " + lines);
    }
}
