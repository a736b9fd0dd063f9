package com.vivo.casualgamecenter.page.download;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.core.bean.DownloadBean;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.page.main.MainGameActivity;
import com.vivo.casualgamecenter.page.study.MainStudyActivity;
import com.vivo.casualgamecenter.core.pm.PackageStatusManagerTest;
import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.PackageInstallManager;
import com.vivo.game.account.SessionInstaller;
import com.vivo.game.download.InstallerHost;
import com.vivo.game.account.PackageHelper;
import com.vivo.game.account.JobSummary;
import com.vivo.game.download.internal.core.JobStateManager;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.PatchApplyService;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.GamePackages;
import com.vivo.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download manager ("/download"): its rows download through the hub, show progress and failures, and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallerHost.class)
public class DownloadManagerActivityTest {
    private RecyclerView list;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // The installer keeps the application it was set up with; each test has a new one.
        SessionInstaller.installReceiver = null;
        PackageInstallManager.getInstance().init(app);
        // The services are bound in setUp because every row's tap downloads through them.
        bind(app, DownloadService.class, Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        bind(app, PatchApplyService.class, Robolectric.buildService(PatchApplyService.class).create().get().onBind(null));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GlobalSettings.Companion.saveAgreePrivatePolicy();
        PackageStatusManagerTest.mobileNetConsent(true);
    }

    private static void bind(Application app, Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    /** Games of the feed for these packages, each served by the stand-in server. */
    private static List<GameBean> games(String... pkgs) throws Exception {
        List<GameBean> games = new ArrayList<>();
        for (String pkg : pkgs) {
            GameBean bean = new GameBean();
            bean.setPkgName(pkg);
            bean.setGameName(pkg);
            bean.setIcon("icon");
            bean.setGameType(3);
            bean.setGameVersionCode("7");
            bean.setDownloadUrl(GamePackages.url(pkg, 7));
            bean.setApkMd5(GamePackages.md5(GamePackages.bytes(new URI(bean.getDownloadUrl()).getPath())));
            bean.setSize(GamePackages.SIZE / 1024);
            games.add(bean);
        }
        return games;
    }

    /** Opens the screen with these games in the game-mode history; returns the first row. */
    private View open(List<GameBean> games) {
        // The history is saved before the activity is built, so the list reads these games.
        GlobalSettings.Companion.saveHistoryGames(new DownloadBean(games));
        return openList();
    }

    /** Opens the screen on the mode's own history; returns the first row. */
    private View openList() {
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        // Idling lets the list lay out, so getChildAt(0) returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.rv_download_list);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike the tab tests, this wait only idles the looper and does not move its clock
        // forward.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void rowDownloadsItsGameWithProgressAndShowsItInstalled() throws Exception {
        View row = open(games("com.example.dm.progress"));
        assertEquals("com.example.dm.progress", text(row, R.id.tv_game_title));

        row.findViewById(R.id.rl_fast_open).performClick();
        ProgressBar bar = row.findViewById(R.id.progress_bar);
        // Progress must be above 0 while the download info shows.
        waitFor(() -> bar.getProgress() > 0 && row.findViewById(R.id.lly_game_download_info).getVisibility() == View.VISIBLE);
        waitFor(() -> row.findViewById(R.id.lly_game_play_info).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.lly_game_download_info).getVisibility() == View.GONE);
        // With InstallerHost as a shadow (see @Config), the finished download is installed and
        // PackageHelper reports it.
        assertTrue(PackageHelper.getInstance().isInstalled("com.example.dm.progress"));
    }

    @Test
    public void failedDownloadShowsRetryWhoseTapDownloadsAgain() throws Exception {
        String pkg = "com.example.dm.failed";
        List<GameBean> games = games(pkg);
        // Only the next request fails, so the retry below is served.
        GamePackages.failNext(1);
        open(games).findViewById(R.id.rl_fast_open).performClick();
        // The null check comes first, because there is no summary until the tap has queued a job.
        waitFor(() -> JobStateManager.INSTANCE.getSummary(pkg) != null && JobStateManager.INSTANCE.getSummary(pkg).status == 30);
        // A new screen binds its row from the failed job's state.
        View row = open(games);
        String failed = RuntimeEnvironment.getApplication().getString(R.string.casual_download_tip_failed);
        waitFor(() -> failed.equals(text(row, R.id.tv_downloading_tips)) && "Retry".equals(text(row, R.id.tv_fast_open)));

        row.findViewById(R.id.rl_fast_open).performClick();
        // The retry is expected to fetch the same package again.
        waitFor(() -> GamePackages.served().contains(GamePackages.PATH + pkg + "/7.apk@0"));
        waitFor(() -> row.findViewById(R.id.lly_game_play_info).getVisibility() == View.VISIBLE);
    }

    /** The game home, started from the desktop as the launcher starts it. */
    private static MainGameActivity startHome() {
        // The same extras as a launch from the desktop.
        return Robolectric.buildActivity(MainGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainGameActivity.class)
                .putExtra("sourcePkg", "desktop").putExtra("sourceType", "desktop")).setup().get();
    }

    /** The study home, started from the desktop. */
    private static MainStudyActivity startStudy() {
        return Robolectric.buildActivity(MainStudyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainStudyActivity.class)
                .putExtra("sourceType", "desktop")).setup().get();
    }

    /** The homes save "no answer" (null) while the history is empty, then the update answer. */
    private static boolean updateAnswerSaved() {
        DownloadBean answer = GlobalSettings.Companion.getNeedUpdateGames();
        // A null bean, or a bean with null games, means the answer is not saved yet.
        return answer != null && answer.getGames() != null;
    }

    /**
     * The engine keeps the game at this version and its job has read the engine's answer (status
     * 200); a job left waiting for that answer would hold the game in the next test.
     */
    private static boolean inEngine(String pkg, long versionCode) {
        JobSummary job = JobStateManager.INSTANCE.getSummary(pkg);
        return job != null && job.status == 200 && PackageHelper.getInstance().getInstalledGames(0).stream()
                .anyMatch(g -> g.getPkgName().equals(pkg) && g.getVersionCode() == versionCode);
    }

    @Test
    public void aGameInstalledFromTheFeedShowsUpdateOnTheNextStartAndUpdates() throws Exception {
        // Only these tests need the content server, because the feed and the update request come
        // from it.
        StandInServer server = StandInServer.start();
        ContentServer.register(server);
        String pkg = "com.casual.demo.bubblepop";
        // a new user taps Bubble Pop in the home's feed; the engine installs 101
        tapInFeed(startHome().findViewById(R.id.rv_top_page), pkg);
        // The history must hold the game before the next start, or there is nothing to ask about.
        waitFor(() -> inEngine(pkg, 101) && GlobalSettings.Companion.getHistoryGames().getGames() != null);
        // the next start asks which played games have a newer version
        startHome();
        updateIsAskedAndBrings111(server, pkg);
    }

    /** Taps the game in the home's feed once its row shows. */
    private static void tapInFeed(RecyclerView feed, String pkg) throws Exception {
        ArrayList<View> tapped = new ArrayList<>();
        waitFor(() -> {
            // This matches rows whose content description contains the package. The list is only
            // checked for being non-empty.
            feed.findViewsWithText(tapped, pkg, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !tapped.isEmpty();
        });
        tapped.get(0).performClick();
    }

    @Test
    public void aGameInstalledFromTheStudyFeedShowsUpdateOnTheNextStudyStartAndUpdates() throws Exception {
        StandInServer server = StandInServer.start();
        ContentServer.register(server);
        String pkg = "com.casual.demo.bubblepop";
        // in study mode a new user taps Bubble Pop in the study feed; the engine installs 101
        tapInFeed(startStudy().findViewById(R.id.rv_study_games), pkg);
        waitFor(() -> inEngine(pkg, 101) && GlobalSettings.Companion.getHistoryApps().getGames() != null);
        // the next start in study mode asks which games of the study history have a newer version
        startStudy();
        updateIsAskedAndBrings111(server, pkg);
    }

    /**
     * After the next start: the update answer for 1001:101 is saved, the mode's download manager
     * shows Update on the game, and its tap brings 111 into the engine.
     */
    private void updateIsAskedAndBrings111(StandInServer server, String pkg) throws Exception {
        waitFor(DownloadManagerActivityTest::updateAnswerSaved);
        List<StandInServer.Received> asked = server.received("/api/playStation/detectGamesUpdate");
        // The colon is URL-encoded as %3A. 101 is the version installed above.
        assertEquals("gameContent=1001%3A101", asked.get(asked.size() - 1).query);
        View row = openList();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update), text(row, R.id.tv_fast_open));
        row.findViewById(R.id.rl_fast_open).performClick();
        // 111 is the newer version that the update answer brings.
        waitFor(() -> inEngine(pkg, 111));
    }

    @Test
    public void deleteAsksThenRemovesTheGame() throws Exception {
        View row = open(games("com.example.dm.delete", "com.example.dm.kept"));
        row.findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is removed before the dialog is confirmed.
        assertEquals(2, GlobalSettings.Companion.getHistoryGames().getGames().size());

        dialog.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removal may finish after the idle, so the test waits for it.
        waitFor(() -> GlobalSettings.Companion.getHistoryGames().getGames().size() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("com.example.dm.kept", text(list.getChildAt(0), R.id.tv_game_title));
    }

    @Test
    public void aTapOnTheKeptRowRightAfterADeleteIsIgnored() throws Exception {
        View row = open(games("com.example.dm.gone", "com.example.dm.stays"));
        // This is captured before the delete, while it is still row 1.
        View kept = list.getChildAt(1);
        row.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // the list has changed but is not laid out again yet
        kept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The single remaining row is still "stays".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("com.example.dm.stays", text(list.getChildAt(0), R.id.tv_game_title));
    }
}
