/*
 * Hosts ClassifyFragment in a bare FragmentActivity and checks that categories from the server
 * registered with ContentServer fill a vertical tab strip. It also checks that the selected
 * category's games page in as rows of three. bindDownloadServices is public and static, so other
 * tab tests can reuse it. A failure switched on through BoardContent shows the load error view,
 * whose tap reloads once the flag is cleared; tearDown always clears the flag.
 */
package com.vivo.casualgamecenter.page.classify;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.casualgamecenter.R;
import com.vivo.game.account.ClassifyFragment;
import com.vivo.game.account.LineThreeGame;
import com.vivo.game.account.SubClassifyAdapter;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.PatchApplyService;
import com.vivo.stubs.BoardContent;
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
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's classify tab (ClassifyFragment in its host), its data from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTabTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ContentServer.register(server);
        bindDownloadServices();
    }

    /** The host's part: the download services the app binds at start hand over their binders. */
    public static void bindDownloadServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Each service is created through Robolectric and its binder is registered for an Intent
        // naming it, so a later bindService for that service gets this binder.
        bind(app, DownloadService.class, Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        bind(app, PatchApplyService.class, Robolectric.buildService(PatchApplyService.class).create().get().onBind(null));
    }

    private static void bind(Application app, Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    @After
    public void tearDown() {
        BoardContent.setDown(false);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 seconds of wall time, advancing the main looper by 20 ms of virtual
        // time per pass so delayed work runs.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static ClassifyFragment host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClassifyFragment fragment = new ClassifyFragment();
        // commitNow attaches the fragment's view before returning. Nothing else is called here, so
        // the tests rely on the fragment starting its load by itself.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static ViewGroup tabs(ClassifyFragment fragment) {
        // The strip's first child is the container whose children are the tab TextViews, one per
        // category.
        return (ViewGroup) ((ViewGroup) fragment.requireView().findViewById(R.id.vertical_tab_strip)).getChildAt(0);
    }

    @Test
    public void categoriesAreListedAndACategorysGamesPageOn() throws Exception {
        ClassifyFragment fragment = host();
        // Waits for four tabs, with Puzzle first and Sports last.
        waitFor(() -> tabs(fragment).getChildCount() == 4);
        assertEquals("Puzzle", ((TextView) tabs(fragment).getChildAt(0)).getText().toString());
        assertEquals("Sports", ((TextView) tabs(fragment).getChildAt(3)).getText().toString());

        // Puzzle has 8 games, 6 a page: two rows of three, then the second page's short row
        RecyclerView games = fragment.requireView().findViewById(R.id.rv_games);
        SubClassifyAdapter adapter = (SubClassifyAdapter) games.getAdapter();
        // Page 1's six games form two rows of three. Page 2's remaining two games form a third,
        // short row, which makes three rows in all.
        waitFor(() -> adapter.getDataList().size() == 3);
        List<StandInServer.Received> sent = server.received("/api/playStation/typeList");
        // The last typeList request must be page 2 of typeId 1, showing the second page was
        // fetched for Puzzle.
        assertTrue(sent.get(sent.size() - 1).query.contains("pageIndex=2"));
        assertTrue(sent.get(sent.size() - 1).query.contains("typeId=1"));
        assertEquals("Color Fill", ((LineThreeGame) adapter.getDataList().get(2)).getGame(0).getGameName());
        // The third slot of the short row is null because only two games were left on page 2.
        assertEquals(null, ((LineThreeGame) adapter.getDataList().get(2)).getGame(2));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseTapRetries() throws Exception {
        BoardContent.setDown(true);
        ClassifyFragment fragment = host();
        View error = fragment.requireView().findViewById(R.id.layout_load_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        BoardContent.setDown(false);
        error.performClick();
        waitFor(() -> tabs(fragment).getChildCount() == 4);
        // Once the retry has filled the tabs, the view with id layout_load_data must be GONE.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.layout_load_data).getVisibility());
    }
}
