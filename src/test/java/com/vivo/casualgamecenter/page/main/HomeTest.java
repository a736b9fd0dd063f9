package com.vivo.casualgamecenter.page.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.page.top.TopFragment;
import com.vivo.game.account.GlobalSettings;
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

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game-mode home: its top tab's feed from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;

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
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
}
