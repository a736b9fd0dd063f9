/*
 * Starts MainGameActivity as the desktop launcher does and checks its tabs, back handling,
 * new-user guide, update notes, phone-permission callbacks, history sync with the engine and the
 * upgrade check at start. setUp begins each test from a fresh process. It then starts
 * StandInServer, registers it with ContentServer, starts UpgradeServer, saves the privacy
 * agreement and binds DownloadService so the home can reach the download service. Several tests
 * start the home twice and compare how many requests the server received for a path, to show that
 * something is asked or shown only once. tearDown withdraws UpgradeServer, and waitFor comes from
 * HomeTest.
 */
package com.vivo.casualgamecenter.page.main;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vivo.casualgamecenter.R;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.casualgamecenter.core.bean.DownloadBean;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.page.gameloading.GameLoadingActivityTest;
import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.PreferencesManager;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.StandInServer;
import com.vivo.stubs.UpgradeServer;
import com.vivo.upgradelibrary.UpgradeJobsTest;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.vivo.casualgamecenter.page.main.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game-mode home screen ("/maingame"): tabs, new-user guide, back, update notes, the upgrade check at start and the phone permission's answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainGameActivityTest {
    /**
     * Counts the requests the home sends for each API path; tests compare these counts before and
     * after a start.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh process, then the app starts as the manifest names it
        UpgradeJobsTest.startFreshProcess();
        Application app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // The server is registered before any home starts, so the home's first requests already
        // reach it.
        ContentServer.register(server);
        UpgradeServer.start();
        GlobalSettings.Companion.saveAgreePrivatePolicy();
        // Robolectric hands this binder to any bindService call made with this intent, so the home
        // gets a running DownloadService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
    }

    private MainGameActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainGameActivity.class)
                .putExtra("sourcePkg", "desktop").putExtra("sourceType", "desktop");
        MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        // Idling lets the work posted during start run before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void tearDown() {
        UpgradeServer.withdraw();
    }

    @Test
    public void afterARestartTheRecentlyPlayedRowStillHoldsTheEngineGames() throws Exception {
        PreferencesManager.INSTANCE.markFirstUpdateToV1_2_0_0Done();
        List<GameBean> played = new ArrayList<>();
        for (String pkg : new String[]{"com.casual.demo.bubblepop", "com.casual.demo.skyrunner"}) {
            // Each history game is also installed in the engine, so the history sync finds it
            // there.
            GameLoadingActivityTest.installInEngine(pkg);
            GameBean game = new GameBean();
            game.setPkgName(pkg);
            game.setGameName(pkg);
            played.add(game);
        }
        GlobalSettings.Companion.saveHistoryGames(new DownloadBean(played));
        // the first start syncs the history with the engine's installed games (the setting is on)
        start().finish();
        // The sync clears this flag when it is done, so the restart happens only after the history
        // was synced.
        waitFor(() -> !GlobalSettings.Companion.isSyncDataFromApf());
        MainGameActivity restarted = start();
        RecyclerView history = restarted.findViewById(R.id.rv_history);
        // Waits until the recently played row's adapter holds six items, then checks that the
        // saved history still lists exactly the two games.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 6);
        assertEquals(2, GlobalSettings.Companion.getHistoryGames().getGames().size());
    }

    @Test
    public void eachTabOpensAndBackReturnsToTheTopTab() {
        MainGameActivity home = start();
        ViewPager pager = home.findViewById(R.id.pager_main);
        // The classify tab moves the pager to page 1 and the leader-board tab to page 2.
        home.findViewById(R.id.lly_tab_classify).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.lly_tab_leader_board).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Back from a tab other than the top one returns to page 0 and keeps the home open.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backTwiceOnTheTopTabExits() {
        MainGameActivity home = start();
        // The first back on the top tab only shows the press-again toast; the second finishes the
        // home and starts a HOME-category intent.
        home.onBackPressed();
        assertEquals(home.getString(R.string.casual_widgets_pressed_again_to_quite), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theNewUserGuideShowsOnceAfterTheConfigArrives() throws Exception {
        MainGameActivity first = start();
        View guide = first.findViewById(R.id.guide_view);
        // The guide appears only once the config request has been answered, so the test waits for
        // it.
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        // it counts down and goes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, guide.getVisibility());
        int before = server.received("/api/playStation/globalConfig").size();
        MainGameActivity second = start();
        // The second start waits for its own config request, so the later check runs after the
        // answer has arrived.
        waitFor(() -> server.received("/api/playStation/globalConfig").size() > before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, second.findViewById(R.id.guide_view).getVisibility());
    }

    @Test
    public void thePhonePermissionReloadsTheGamesUpdatesAndLeavesTheRequestTime() throws Exception {
        // The history holds one game with id 1001 at version 101, the entry the update check sends
        // to the server.
        GlobalSettings.Companion.clearSyncDataFromApf();
        PreferencesManager.INSTANCE.markFirstUpdateToV1_2_0_0Done();
        GameBean played = new GameBean();
        played.setId(1001);
        played.setPkgName("com.casual.demo.bubblepop");
        played.setGameVersionCode("101");
        GlobalSettings.Companion.saveHistoryGames(new DownloadBean(new ArrayList<>(List.of(played))));
        MainGameActivity home = start();
        String detect = "/api/playStation/detectGamesUpdate";
        // The first update check comes from the start itself; its count is the baseline.
        waitFor(() -> !server.received(detect).isEmpty());
        int asked = server.received(detect).size();
        // The two permission callbacks together must bring a further detectGamesUpdate request and
        // leave the saved request time at 0.
        home.onGetPermissionResult();
        home.onReadPhoneStateGranted();
        waitFor(() -> server.received(detect).size() > asked);
        assertEquals(0L, GlobalSettings.Companion.getLastRequestPermissionTime());
    }

    @Test
    public void theUpdateNotesShowOnce() throws Exception {
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notes = ShadowDialog.getLatestDialog();
        TextView message = notes.findViewById(R.id.tv_scroll_message);
        assertTrue(message.getText().toString().contains("pull down the home"));
        notes.dismiss();
        // reset clears the last dialog, so a null after the second start means no dialog was shown
        // then.
        ShadowDialog.reset();
        int asked = server.received("/api/playStation/queryUpdateInfo").size();
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An unchanged count shows that the second start did not even ask for the notes.
        assertEquals(asked, server.received("/api/playStation/queryUpdateInfo").size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Started once the notice was agreed, the home runs the upgrade library's launch check: a newer version brings its dialog. */
    @Test
    public void aNewerVersionShowsTheUpgradeDialogWhenTheHomeStarts() throws Exception {
        // Publishes a newer version whose notes text is "Faster games", the text the dialog must
        // show.
        UpgradeServer.publish(1010, "2.1.0", 1, "Faster games");
        start();
        // A one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // consumes each intent, so other started activities are skipped until the upgrade dialog's
        // intent appears.
        Intent[] asked = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && VivoUpgradeActivityDialog.class.getName().equals(next.getComponent().getClassName())) {
                asked[0] = next;
            }
            return asked[0] != null;
        });
        // Building the dialog activity from the captured intent shows the upgrade dialog; its
        // message view holds the published notes.
        Robolectric.buildActivity(VivoUpgradeActivityDialog.class, asked[0]).setup();
        TextView notes = ShadowDialog.getLatestDialog().findViewById(com.vivo.upgradelibrary.R.id.vivo_upgrade_desc_message);
        assertEquals("Faster games", notes.getText().toString());
    }
}
