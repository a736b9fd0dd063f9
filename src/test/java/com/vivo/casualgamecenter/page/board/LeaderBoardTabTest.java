/*
 * Hosts LeaderBoardFragment in a bare FragmentActivity, shows it as the home does, and checks that
 * the hot and new boards fill from the server registered with ContentServer. The download tests
 * reuse PackageStatusManagerTest's consent and install helpers and ClassifyTabTest's service
 * binding. They then tap row buttons and follow the button text, the progress arc and the icons. A
 * last test turns BoardContent down to reach the error view and retries from it. Results arrive
 * asynchronously, so every check polls through waitFor, which advances the main looper 20 ms per
 * pass.
 */
package com.vivo.casualgamecenter.page.board;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.core.pm.PackageStatusManagerTest;
import com.vivo.casualgamecenter.page.classify.ClassifyTabTest;
import com.vivo.game.account.LeaderBoardFragment;
import com.vivo.game.account.SuperRecyclerAdapter;
import com.vivo.stubs.BoardContent;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.GamePackages;
import com.vivo.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's leaderboard tab (LeaderBoardFragment in its host), its boards from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTabTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ContentServer.register(server);
        // The download services are bound in every test because row taps may start downloads.
        ClassifyTabTest.bindDownloadServices();
    }

    @After
    public void tearDown() {
        // Clears the failure flag so that a test that left the boards down does not affect the
        // next one.
        BoardContent.setDown(false);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor advances virtual time by 20 ms, so delayed main-looper work also runs, which
            // a plain idle would not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The tab in its host, shown as the home shows it (pageSwitch). */
    private static LeaderBoardFragment shown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        // commitNow attaches the view at once. The looper is idled before pageSwitch(true), so the
        // fragment's posted work has run before the tab is switched to.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.pageSwitch(true);
        return fragment;
    }

    private static View row(RecyclerView list, int position) {
        // Fails with a NullPointerException if the position has no bound holder, so callers wait
        // for the row before reading it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.casual_board_item_game_title)).getText().toString();
    }

    @Test
    public void hotBoardFirstAndTheNewTitleSwitchesToTheNewBoard() throws Exception {
        LeaderBoardFragment fragment = shown();
        RecyclerView hot = fragment.requireView().findViewById(R.id.recycler_hot_board);
        // Waits for all RANK_SIZE items and at least three laid-out rows, because title() reads
        // positions 0 and 2 from bound holders.
        waitFor(() -> hot.getAdapter().getItemCount() == BoardContent.RANK_SIZE && hot.getChildCount() >= 3);
        assertEquals("Bubble Pop", title(hot, 0)); // the most played
        assertEquals("Jewel Match", title(hot, 2));
        hot.scrollToPosition(5);
        // Position 5 has no holder until the scroll lays it out, so the holder is awaited before
        // reading.
        waitFor(() -> hot.findViewHolderForAdapterPosition(5) != null);
        assertEquals("Tile Trio", title(hot, 5));
        // The rank shown is the position plus one, so row 5 shows "6".
        assertEquals("6", ((TextView) row(hot, 5).findViewById(R.id.casual_board_item_number)).getText().toString());

        // Tapping the new-board title switches to the new board, which has its own RecyclerView.
        fragment.requireView().findViewById(R.id.lly_new_board).performClick();
        RecyclerView fresh = fragment.requireView().findViewById(R.id.recycler_new_leader_board);
        waitFor(() -> fresh.getAdapter().getItemCount() == BoardContent.RANK_SIZE && fresh.getChildCount() > 0);
        assertEquals("Archery King", title(fresh, 0)); // the newest
        List<StandInServer.Received> sent = server.received("/api/playStation/rankList");
        // The last rankList request must carry type=2 for the new board.
        assertEquals("type=2", sent.get(sent.size() - 1).query);
    }

    /** The hot board on wifi, the user having accepted the hub's download dialog before. */
    private static RecyclerView hotBoardForDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A root of 1 << 20 free blocks and a connected wifi network, so neither the space check
        // nor the network check stops a download.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PackageStatusManagerTest.mobileNetConsent(true);
        LeaderBoardFragment fragment = shown();
        RecyclerView hot = fragment.requireView().findViewById(R.id.recycler_hot_board);
        // Waits for at least two rows and for position 0 to have view type 101, the type the
        // download tests expect for their rows.
        waitFor(() -> hot.getChildCount() > 1 && hot.getAdapter().getItemViewType(0) == 101);
        return hot;
    }

    private static String button(View row) {
        TextView button = row.findViewById(R.id.tv_fast_open);
        // A hidden button reads as "", so waits for "Pause" or "Continue" keep polling until the
        // button is shown.
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
    }

    @Test
    public void tappingAGameDownloadsItThroughTheHub() throws Exception {
        RecyclerView hot = hotBoardForDownloads();
        row(hot, 0).findViewById(R.id.rl_fast_open).performClick();
        // Waits until GamePackages has served the APK for row 0, the first game on the hot board.
        waitFor(() -> GamePackages.served().contains(GamePackages.PATH + "com.casual.demo.bubblepop/101.apk@0"));
        // while it runs: the icon's arc and Pause; the open icon once done
        View arc = row(hot, 0).findViewById(R.id.cpb_game_download);
        waitFor(() -> arc.getVisibility() == View.VISIBLE && "Pause".equals(button(row(hot, 0))));
        // Once the download is done, tv_fast_open becomes GONE.
        waitFor(() -> row(hot, 0).findViewById(R.id.tv_fast_open).getVisibility() == View.GONE);
    }

    @Test
    public void tappingARunningDownloadPausesItShowingContinue() throws Exception {
        RecyclerView hot = hotBoardForDownloads();
        View row = row(hot, 1);
        // The same row is tapped twice: first to start the download, then, once it shows Pause, to
        // pause it.
        row.findViewById(R.id.rl_fast_open).performClick();
        waitFor(() -> "Pause".equals(button(row)));
        row.findViewById(R.id.rl_fast_open).performClick();
        waitFor(() -> "Continue".equals(button(row)) && row.findViewById(R.id.iv_paused_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anInstalledGameShowsTheOpenIconAndItsTapOpensIt() throws Exception {
        String pkg = "com.casual.demo.jewelmatch";
        // Installed before the board loads, so row 2 (Jewel Match) shows the open icon.
        PackageStatusManagerTest.installOnPhone(pkg);
        RecyclerView hot = hotBoardForDownloads();
        waitFor(() -> hot.getChildCount() > 2 && row(hot, 2).findViewById(R.id.iv_fast_open).getVisibility() == View.VISIBLE);
        row(hot, 2).findViewById(R.id.rl_fast_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The launch is read from the application's started activities, not from the fragment's
        // host.
        assertEquals(pkg, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aFailedBoardShowsTheErrorViewWhoseTapRetries() throws Exception {
        BoardContent.setDown(true);
        LeaderBoardFragment fragment = shown();
        RecyclerView hot = fragment.requireView().findViewById(R.id.recycler_hot_board);
        // With the boards down, the error view is the only row in the list.
        waitFor(() -> hot.getAdapter().getItemViewType(0) == SuperRecyclerAdapter.VIEW_TYPE_ERROR && hot.getChildCount() == 1);

        BoardContent.setDown(false);
        // Tapping the error row reloads; now that the flag is off, the server sees at least a
        // second rankList request and the full board arrives.
        hot.getChildAt(0).performClick();
        waitFor(() -> hot.getAdapter().getItemCount() == BoardContent.RANK_SIZE);
        assertTrue(server.received("/api/playStation/rankList").size() >= 2);
    }
}
