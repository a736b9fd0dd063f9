/*
 * Runs the game-mode home's top tab under Robolectric against ContentServer on a local
 * StandInServer. Each test hosts a TopFragment in a plain FragmentActivity, then idles the main
 * looper until the feed, history row or retry view reaches the expected state. Requests the server
 * received are counted per pageIndex to tell a fresh page load from a kept one. ContentServer's
 * down and no-games switches, which are reset after each test, drive the failure paths.
 * Preferences written in setUp and by the tests (consent, global config, a kept home page, history
 * games) decide what the fragment shows first.
 */
package com.vivo.casualgamecenter.page.main;

import com.vivo.casualgamecenter.page.study.MainStudyActivity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.page.top.TopFragment;
import com.vivo.casualgamecenter.page.top.adapter.HistoryAdapter;
import com.vivo.casualgamecenter.page.top.data.TopBean;
import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean;
import com.vivo.casualgamecenter.core.bean.DownloadBean;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean;
import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.NoMoreItem;
import com.vivo.game.account.SuperRecyclerAdapter;
import com.vivo.game.account.TopBaseThreeItem;
import com.vivo.game.account.PreferencesManager;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game-mode home: its top tab's feed from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, with the content routes registered on it.
        server = StandInServer.start();
        ContentServer.register(server);
        GlobalSettings.Companion.saveAgreePrivatePolicy();
        GlobalConfigBean config = new GlobalConfigBean();
        config.setTopPageModule(3); // as the stand-in answers
        GlobalSettings.Companion.saveGlobalConfig(config);
        // the host's download service, as the platform binds it
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for this intent now gets the binder of a DownloadService created here,
        // so the fragment's download features connect without a running host.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        // The switches are static on ContentServer, so they are cleared after each test to keep
        // one test's failure mode out of the next.
        ContentServer.setDown(false);
        ContentServer.setNoGames(false);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Exceptions from the condition propagate; the budget is ten seconds of wall clock with 20
        // ms sleeps between rounds.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private View startHome() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when idle() runs the
        // first loading steps.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TopFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The decor view holds the fragment's views, so every findViewById in the tests starts
        // here; host is replaced on each call, so later checks on started activities look at the
        // latest host.
        return host.getWindow().getDecorView();
    }

    private int pagesAsked(int pageIndex) {
        int n = 0;
        for (StandInServer.Received r : server.received("/api/playStation/topPage")) {
            // Counts only the topPage requests whose query carries the given pageIndex.
            if (r.query != null && r.query.contains("pageIndex=" + pageIndex)) n++;
        }
        return n;
    }

    /** The packages of the feed's rows, in order. */
    public static List<String> feedGames(RecyclerView feed) {
        List<String> games = new ArrayList<>();
        // Rows other than three-game rows are skipped; each three-game row adds its first, second
        // and third game in that order.
        for (Object item : ((SuperRecyclerAdapter<?, ?>) feed.getAdapter()).getDataList()) {
            if (item instanceof TopBaseThreeItem) {
                TopThreeGameBean row = ((TopBaseThreeItem) item).getThreeGameBean();
                for (GameBean game : new GameBean[]{row.getFirstGame(), row.getSecondGame(), row.getThirdGame()}) {
                    games.add(game.getPkgName());
                }
            }
        }
        return games;
    }

    /** Starts the home, lets it keep page 1, starts it again and returns its root once the fresh page 1 is in. */
    private View secondStart() throws Exception {
        RecyclerView first = startHome().findViewById(R.id.rv_top_page);
        // The first start counts as done once its first row has view type 103 or above and the
        // page has been kept in preferences, so the second start has a kept page to show.
        waitFor(() -> first.getAdapter().getItemViewType(0) >= 103 && PreferencesManager.INSTANCE.getGameHomePage() != null);
        int asked = pagesAsked(1);
        View root = startHome();
        // The second start must ask for page 1 again before the check, so that the kept page and
        // the fresh one can both reach the feed.
        waitFor(() -> pagesAsked(1) > asked);
        // A real-time pause lets the response arrive off the main thread, and idle() then applies
        // it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void aSecondStartShowsPageOneOnce() throws Exception {
        List<String> games = feedGames(secondStart().findViewById(R.id.rv_top_page));
        // A list and a set of equal size mean no package appears twice; the list itself is the
        // failure message.
        assertEquals(games.toString(), new HashSet<>(games).size(), games.size());
    }

    @Test
    public void scrollingReachesEveryGameOfTheCatalogue() throws Exception {
        saveHistory("com.casual.demo.bubblepop", "com.casual.demo.skyrunner");
        View root = secondStart();
        RecyclerView feed = root.findViewById(R.id.rv_top_page);
        List<?> rows = ((SuperRecyclerAdapter<?, ?>) feed.getAdapter()).getDataList();
        // rows is the adapter's own list, read again each round; scrolling to the end asks for the
        // next page until the last row is the NoMoreItem marker.
        while (!(rows.get(rows.size() - 1) instanceof NoMoreItem)) {
            int shown = rows.size();
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            // Each round must add rows, so a feed that stops growing times out instead of looping
            // forever.
            waitFor(() -> rows.size() > shown);
        }
        Set<String> reached = new HashSet<>(feedGames(feed));
        // the recently liked games the feed leaves out are in the history row
        for (GameBean game : ((HistoryAdapter) ((RecyclerView) root.findViewById(R.id.rv_history)).getAdapter()).getDataList()) {
            reached.add(game.getPkgName());
        }
        // The feed and the history row together must cover 30 distinct packages.
        assertEquals(reached.toString(), 30, reached.size());
    }

    private static void saveHistory(String... pkgs) {
        PreferencesManager.INSTANCE.markFirstUpdateToV1_2_0_0Done();
        List<GameBean> played = new ArrayList<>();
        for (String pkg : pkgs) {
            GameBean game = new GameBean();
            game.setPkgName(pkg);
            // The game name is the text after the last dot, e.g. com.casual.demo.bubblepop gives
            // bubblepop.
            game.setGameName(pkg.substring(pkg.lastIndexOf('.') + 1));
            played.add(game);
        }
        GlobalSettings.Companion.saveHistoryGames(new DownloadBean(played));
    }

    @Test
    public void feedShowsTheServersGamesAndAsksTheNextPageAtTheEnd() throws Exception {
        View root = startHome();
        RecyclerView feed = root.findViewById(R.id.rv_top_page);
        // The first page is in once there is more than one row and the first row has view type 103
        // or above.
        waitFor(() -> feed.getAdapter().getItemCount() > 1 && feed.getAdapter().getItemViewType(0) >= 103);
        int rows = feed.getAdapter().getItemCount();
        int before = pagesAsked(2);
        // Scrolling to the last row must lead to a page-2 request, and the games it brings extend
        // the feed.
        feed.scrollToPosition(rows - 1);
        waitFor(() -> pagesAsked(2) > before);
        waitFor(() -> feed.getAdapter().getItemCount() > rows);
    }

    @Test
    public void aKeptPageOfThreeWithARecentlyPlayedGameStillOpensTheHome() throws Exception {
        List<GameBean> games = new ArrayList<>();
        for (String pkg : new String[]{"com.casual.demo.bubblepop", "com.casual.demo.blockstack", "com.casual.demo.wordlink"}) {
            GameBean game = new GameBean();
            game.setPkgName(pkg);
            games.add(game);
        }
        TopBean kept = new TopBean();
        kept.setGames(games);
        // A kept home page of exactly three games, enough for one full three-game row.
        PreferencesManager.INSTANCE.saveGameHomePage(kept);
        // the recently played game shown in the history row is hidden from the feed
        GlobalSettings.Companion.saveHistoryGamesInTop(new DownloadBean(games.subList(2, 3)));
        RecyclerView feed = startHome().findViewById(R.id.rv_top_page);
        // jewelmatch is not among the three kept games, so its arrival shows the home got past the
        // kept page and loaded the feed.
        waitFor(() -> feedGames(feed).contains("com.casual.demo.jewelmatch"));
    }

    @Test
    public void aFirstPageWithRecentlyPlayedGamesButNoGamesListStillOpensTheHome() throws Exception {
        // The server now answers without a games list.
        ContentServer.setNoGames(true);
        RecyclerView feed = startHome().findViewById(R.id.rv_top_page);
        // nothing kept: the home falls back to the retry view
        waitFor(() -> feed.findViewById(R.id.layout_load_error) != null
                && feed.findViewById(R.id.layout_load_error).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedIconsLoadThroughGlide() throws Exception {
        RecyclerView feed = startHome().findViewById(R.id.rv_top_page);
        waitFor(() -> feed.findViewById(R.id.iv_game_icon) != null);
        ImageView icon = feed.findViewById(R.id.iv_game_icon);
        // The icon counts as loaded once the ImageView holds a bitmap drawable.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndRetryReloads() throws Exception {
        ContentServer.setDown(true);
        View root = startHome();
        RecyclerView feed = root.findViewById(R.id.rv_top_page);
        waitFor(() -> feed.findViewById(R.id.layout_load_error) != null
                && feed.findViewById(R.id.layout_load_error).getVisibility() == View.VISIBLE);
        // While the server is down the first load fails; bringing it back up before the click lets
        // the retry succeed.
        ContentServer.setDown(false);
        feed.findViewById(R.id.layout_load_error).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() > 1 && feed.getAdapter().getItemViewType(0) >= 103);
    }

    @Test
    public void historyRowShowsRecentGamesAndDeletesOneThenAll() throws Exception {
        saveHistory("com.casual.demo.bubblepop", "com.casual.demo.skyrunner");
        View root = startHome();
        RecyclerView history = root.findViewById(R.id.rv_history);
        // the two played games, then the server's recently liked ones
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, root.findViewById(R.id.top_history).getVisibility());
        // Measured and laid out at 1080 by at most 400 so the RecyclerView creates its child
        // views; without a layout pass, getChildAt(0) has nothing to return.
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        history.layout(0, 0, 1080, 400);
        // A long press puts the row into delete mode, which shows the delete-all control.
        history.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_delete_all).getVisibility());
        history.getChildAt(0).findViewById(R.id.iv_delete_game).performClick();
        waitFor(() -> history.getAdapter().getItemCount() == 5);
        // The deletion must reach the stored history too, not only the adapter: 6 games become 5.
        waitFor(() -> GlobalSettings.Companion.getHistoryGames().getGames().size() == 5);
        root.findViewById(R.id.iv_delete_all).performClick();
        // The first click asks for confirmation and tv_delete_all confirms; with nothing left, the
        // history block is hidden.
        root.findViewById(R.id.tv_delete_all).performClick();
        waitFor(() -> root.findViewById(R.id.top_history).getVisibility() == View.GONE);
    }

    @Test
    public void theModeSwitchOpensStudyModeAndLeavesTheHome() throws Exception {
        View root = startHome();
        root.findViewById(R.id.iv_exchange).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainStudyActivity.class.getName(), next.getComponent().getClassName());
        // Switching modes finishes the game home instead of stacking study mode on top of it.
        assertTrue(host.isFinishing());
        waitFor(() -> !GlobalSettings.Companion.isGameMode());
    }

    @Test
    public void releasingIntoTheSecondFloorOpensStudyMode() throws Exception {
        View root = startHome();
        TwoLevelHeader header = root.findViewById(R.id.two_level_header);
        header.openTwoLevel(true);
        // 600 ms of shadow time lets the two-level open animation end and its callback start study
        // mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainStudyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
