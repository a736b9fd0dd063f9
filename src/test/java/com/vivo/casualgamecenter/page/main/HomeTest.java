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
import com.vivo.casualgamecenter.core.bean.DownloadBean;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.game.account.GlobalSettings;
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
import java.util.List;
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
        server = StandInServer.start();
        ContentServer.register(server);
        GlobalSettings.Companion.saveAgreePrivatePolicy();
        // the host's download service, as the platform binds it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        ContentServer.setDown(false);
    }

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

    private View startHome() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TopFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host.getWindow().getDecorView();
    }

    private int pagesAsked(int pageIndex) {
        int n = 0;
        for (StandInServer.Received r : server.received("/api/playStation/topPage")) {
            if (r.query != null && r.query.contains("pageIndex=" + pageIndex)) n++;
        }
        return n;
    }

    @Test
    public void feedShowsTheServersGamesAndAsksTheNextPageAtTheEnd() throws Exception {
        View root = startHome();
        RecyclerView feed = root.findViewById(R.id.rv_top_page);
        waitFor(() -> feed.getAdapter().getItemCount() > 1 && feed.getAdapter().getItemViewType(0) >= 103);
        int rows = feed.getAdapter().getItemCount();
        int before = pagesAsked(2);
        feed.scrollToPosition(rows - 1);
        waitFor(() -> pagesAsked(2) > before);
        waitFor(() -> feed.getAdapter().getItemCount() > rows);
    }

    @Test
    public void feedIconsLoadThroughGlide() throws Exception {
        RecyclerView feed = startHome().findViewById(R.id.rv_top_page);
        waitFor(() -> feed.findViewById(R.id.iv_game_icon) != null);
        ImageView icon = feed.findViewById(R.id.iv_game_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndRetryReloads() throws Exception {
        ContentServer.setDown(true);
        View root = startHome();
        RecyclerView feed = root.findViewById(R.id.rv_top_page);
        waitFor(() -> feed.findViewById(R.id.layout_load_error) != null
                && feed.findViewById(R.id.layout_load_error).getVisibility() == View.VISIBLE);
        ContentServer.setDown(false);
        feed.findViewById(R.id.layout_load_error).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() > 1 && feed.getAdapter().getItemViewType(0) >= 103);
    }

    @Test
    public void historyRowShowsRecentGamesAndDeletesOneThenAll() throws Exception {
        PreferencesManager.INSTANCE.markFirstUpdateToV1_2_0_0Done();
        List<GameBean> played = new ArrayList<>();
        for (String pkg : new String[]{"com.casual.demo.bubblepop", "com.casual.demo.skyrunner"}) {
            GameBean game = new GameBean();
            game.setPkgName(pkg);
            game.setGameName(pkg.substring(pkg.lastIndexOf('.') + 1));
            played.add(game);
        }
        GlobalSettings.Companion.saveHistoryGames(new DownloadBean(played));
        View root = startHome();
        RecyclerView history = root.findViewById(R.id.rv_history);
        // the two played games, then the server's recently liked ones
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, root.findViewById(R.id.top_history).getVisibility());
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        history.layout(0, 0, 1080, 400);
        history.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_delete_all).getVisibility());
        history.getChildAt(0).findViewById(R.id.iv_delete_game).performClick();
        waitFor(() -> history.getAdapter().getItemCount() == 5);
        waitFor(() -> GlobalSettings.Companion.getHistoryGames().getGames().size() == 5);
        root.findViewById(R.id.iv_delete_all).performClick();
        root.findViewById(R.id.tv_delete_all).performClick();
        waitFor(() -> root.findViewById(R.id.top_history).getVisibility() == View.GONE);
    }

    @Test
    public void theModeSwitchOpensStudyModeAndLeavesTheHome() throws Exception {
        View root = startHome();
        root.findViewById(R.id.iv_exchange).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainStudyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
        waitFor(() -> !GlobalSettings.Companion.isGameMode());
    }

    @Test
    public void releasingIntoTheSecondFloorOpensStudyMode() throws Exception {
        View root = startHome();
        TwoLevelHeader header = root.findViewById(R.id.two_level_header);
        header.openTwoLevel(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainStudyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
