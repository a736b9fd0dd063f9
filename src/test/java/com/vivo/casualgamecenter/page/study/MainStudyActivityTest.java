/*
 * MainStudyActivity, the study-mode home, is tested against a server registered with
 * ContentServer. setUp marks the policy agreed, the pull-down guide shown and the version code
 * current, stores a global config, and routes binding of DownloadService to a locally created
 * service. open starts the page and waits until the feed has rows with view type 103 at the top.
 * pagesAsked counts the server's top-page requests for play type 2 at a given page index. The
 * tests cover paging, a repeated start, retry after errors, the guide dialog, the ways back to
 * game mode, the toolbar buttons, history editing, the phone-permission interval and exit on back.
 */
package com.vivo.casualgamecenter.page.study;

import com.vivo.casualgamecenter.page.setting.SettingActivity;
import com.vivo.casualgamecenter.page.download.DownloadManagerActivity;
import com.vivo.casualgamecenter.page.main.MainGameActivity;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.core.bean.DownloadBean;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean;
import com.vivo.casualgamecenter.core.utils.permission.PermissionActivity;
import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.GuideDialogHelper;
import com.vivo.game.account.GuideTracker;
import com.vivo.game.account.MmkvStore;
import com.vivo.game.account.PreferencesManager;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static com.vivo.casualgamecenter.page.main.HomeTest.feedGames;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study-mode home ("/mainstudy"): its feed from the content stand-in and the ways out of it. */
@RunWith(RobolectricTestRunner.class)
public class MainStudyActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept in a field so pagesAsked can read the requests it has received.
        server = StandInServer.start();
        ContentServer.register(server);
        GlobalSettings.Companion.saveAgreePrivatePolicy();
        GlobalSettings.Companion.saveShowStudyPullDownGuide();
        PreferencesManager.INSTANCE.saveCurrentVersionCode();
        GlobalConfigBean config = new GlobalConfigBean();
        config.setTopPageModule(3); // as the stand-in answers
        GlobalSettings.Companion.saveGlobalConfig(config);
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to DownloadService is answered with the binder of a service instance created
        // here, so the page can connect without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
    }

    /**
     * Polls with a 10 second wall-clock limit, draining the main looper and sleeping 20 ms each
     * round. On timeout it throws AssertionError directly. Unlike the settings test's waitFor, it
     * never advances the emulated clock.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static MainStudyActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainStudyActivity.class)
                .putExtra("sourceType", "desktop");
        return Robolectric.buildActivity(MainStudyActivity.class, intent).setup().get();
    }

    private static MainStudyActivity open() throws InterruptedException {
        MainStudyActivity activity = start();
        RecyclerView feed = activity.findViewById(R.id.rv_study_games);
        // More than one row with view type 103 at position 0 is taken here as the sign that the
        // feed has loaded.
        waitFor(() -> feed.getAdapter().getItemCount() > 1 && feed.getAdapter().getItemViewType(0) == 103);
        return activity;
    }

    /**
     * A received request counts when its query contains both playType=2 and pageIndex=N. The match
     * is by substring, so for N = 1 a query with pageIndex=10 would count as well.
     */
    private int pagesAsked(int pageIndex) {
        int n = 0;
        for (StandInServer.Received r : server.received("/api/playStation/topPage")) {
            if (r.query.contains("playType=2") && r.query.contains("pageIndex=" + pageIndex)) n++;
        }
        return n;
    }

    @Test
    public void feedShowsTheStudyPageAndAsksTheNextAtTheEnd() throws Exception {
        // Taking counts before and after makes the checks depend only on requests made during this
        // test.
        int firstBefore = pagesAsked(1);
        MainStudyActivity activity = open();
        assertEquals(firstBefore + 1, pagesAsked(1));
        RecyclerView feed = activity.findViewById(R.id.rv_study_games);
        int rows = feed.getAdapter().getItemCount();
        int before = pagesAsked(2);
        // Scrolling to the last row should ask for page 2. The test waits first for that request,
        // then for the adapter to grow past the old row count.
        feed.scrollToPosition(rows - 1);
        waitFor(() -> pagesAsked(2) > before);
        waitFor(() -> feed.getAdapter().getItemCount() > rows);
        // the study home turned game mode off
        waitFor(() -> !GlobalSettings.Companion.isGameMode());
    }

    @Test
    public void aSecondStartShowsPageOneOnce() throws Exception {
        open();
        // The first start must have saved the study home page before the second begins, so the
        // second start has both a stored page and a fresh request.
        waitFor(() -> PreferencesManager.INSTANCE.getStudyHomePage() != null);
        int asked = pagesAsked(1);
        RecyclerView feed = open().findViewById(R.id.rv_study_games);
        waitFor(() -> pagesAsked(1) > asked);
        // After the new page 1 request, a 500 ms pause and a drain let any late update land before
        // duplicates are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> games = feedGames(feed);
        // The set size equals the list size only if no game appears twice, so page one was not
        // added on top of the stored copy. The list itself serves as the failure message.
        assertEquals(games.toString(), new HashSet<>(games).size(), games.size());
    }

    @Test
    public void withTheServerDownRetryShowsAndReloads() throws Exception {
        ContentServer.setDown(true);
        RecyclerView feed = start().findViewById(R.id.rv_study_games);
        // The error layout is looked up inside the feed and must be both present and visible
        // before the server is brought back.
        waitFor(() -> feed.findViewById(R.id.layout_load_error) != null
                && feed.findViewById(R.id.layout_load_error).getVisibility() == View.VISIBLE);
        ContentServer.setDown(false);
        // With the server back up, clicking the error layout must reload until the feed shows
        // loaded rows again.
        feed.findViewById(R.id.layout_load_error).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() > 1 && feed.getAdapter().getItemViewType(0) == 103);
    }

    @Test
    public void theGuideShowsBothButtonsAndGotItConfirms() throws Exception {
        GuideDialogHelper.setStudyMode(true);
        open();
        Dialog guide = null;
        // The guide is the last shown dialog that contains the animation view, since other dialogs
        // can also have been shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.iv_anim) != null) guide = shown;
        }
        TextView later = guide.findViewById(R.id.quitApp);
        TextView gotIt = guide.findViewById(R.id.positiveButton);
        assertTrue(later.isShown() && gotIt.isShown());
        assertEquals("Later", later.getText().toString());
        assertTrue(((TextView) guide.findViewById(R.id.tv_desc)).getText().toString().contains("home page to switch"));
        assertNotNull(guide.findViewById(R.id.iv_anim).getBackground());
        gotIt.performClick();
        assertFalse(guide.isShowing());
        assertTrue(GuideTracker.Companion.getInstance().isConfirmed());
    }

    @Test
    public void secondFloorAndModeIconGoBackToGameMode() throws Exception {
        MainStudyActivity activity = open();
        waitFor(() -> !GlobalSettings.Companion.isGameMode());
        ((TwoLevelHeader) activity.findViewById(R.id.two_level_header)).openTwoLevel(true);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        // The second-floor route marks the game intent with is_second_floor set to "floor". The
        // study page finishes only after the main looper has advanced 600 ms, and then game mode
        // is set again.
        assertEquals("floor", game.getStringExtra("is_second_floor"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
        waitFor(() -> GlobalSettings.Companion.isGameMode());

        activity = open();
        waitFor(() -> !GlobalSettings.Companion.isGameMode());
        activity.findViewById(R.id.iv_exchange).performClick();
        game = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        // The mode icon tags sourceType with the study page's simple class name and finishes the
        // page at once, with no delay.
        assertEquals("MainStudyActivity", game.getStringExtra("sourceType"));
        assertTrue(activity.isFinishing());
        waitFor(() -> GlobalSettings.Companion.isGameMode());
    }

    @Test
    public void buttonsOpenDownloadManagerAndSettings() throws Exception {
        MainStudyActivity activity = open();
        activity.findViewById(R.id.iv_download).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), next.getComponent().getClassName());
        // source_page is "0" from the download icon and "1" from the get-more icon; only the first
        // intent's target class is checked.
        assertEquals("0", next.getStringExtra("source_page"));
        activity.findViewById(R.id.iv_get_more).performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("source_page"));
        activity.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyRowEditModeDeletesOneThenAll() throws Exception {
        PreferencesManager.INSTANCE.markAppFirstUpdateToV1_2_0_0Done();
        List<GameBean> used = new ArrayList<>();
        for (String pkg : new String[]{"com.casual.demo.bubblepop", "com.casual.demo.skyrunner", "com.casual.demo.puzzle"}) {
            GameBean game = new GameBean();
            game.setPkgName(pkg);
            // The game name is the part after the last dot, so com.casual.demo.bubblepop becomes
            // bubblepop.
            game.setGameName(pkg.substring(pkg.lastIndexOf('.') + 1));
            used.add(game);
        }
        GlobalSettings.Companion.saveHistoryApps(new DownloadBean(used));
        MainStudyActivity activity = open();
        View row = activity.findViewById(R.id.top_history);
        RecyclerView history = activity.findViewById(R.id.rv_history);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(3, history.getAdapter().getItemCount());
        // The list is given an exact 1080-wide, at most 400-high measure and a layout, so its
        // children exist and getChildAt(0) returns a row to long-press.
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        history.layout(0, 0, 1080, 400);
        history.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete_all).getVisibility());
        history.getChildAt(0).findViewById(R.id.iv_delete_game).performClick();
        // Both the adapter and the stored history must drop from three entries to two, and each is
        // waited for on its own.
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        waitFor(() -> GlobalSettings.Companion.getHistoryApps().getGames().size() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete_guide).getVisibility());
        activity.findViewById(R.id.iv_delete_all).performClick();
        // Deleting everything takes two clicks, the icon and then the confirm text. Afterwards the
        // row is gone and the stored game list is null rather than empty.
        activity.findViewById(R.id.tv_delete_all).performClick();
        assertEquals(View.GONE, row.getVisibility());
        waitFor(() -> GlobalSettings.Companion.getHistoryApps().getGames() == null);
    }

    @Test
    public void deniedPhonePermissionIsAskedAgainOnlyAfterTwoDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P for the permission check and restored in finally, because it is a
        // static field that later tests also read.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            long day = 24L * 60 * 60 * 1000;
            // With day = 86,400,000 ms, one day since the last request is within the interval and
            // nothing starts. Three days is past it, so PermissionActivity starts.
            MmkvStore.INSTANCE.putLong(GlobalSettings.KEY_LAST_REQUEST_PERMISSION_TIME, System.currentTimeMillis() - day);
            MainStudyActivity activity = open();
            assertNull(shadowOf(activity).getNextStartedActivity());
            MmkvStore.INSTANCE.putLong(GlobalSettings.KEY_LAST_REQUEST_PERMISSION_TIME, System.currentTimeMillis() - 3 * day);
            activity = open();
            assertEquals(PermissionActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainStudyActivity activity = open();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first back press only shows the press-again toast. The second finishes the page and
        // starts an intent with the home category.
        assertEquals(activity.getString(R.string.casual_widgets_pressed_again_to_quite), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
