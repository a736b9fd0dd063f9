/*
 * Exercises the search page against a StandInServer registered as the content server. It covers
 * hot words and games on open, suggestions while typing, results and history on submit, the
 * default page for an empty result, back navigation, the offline error mode and the mobile-data
 * warning from a result's button. Before any activity opens, setUp wires the server, the privacy
 * consent, the download engine's bound services and a Wi-Fi connection. Most tests open the page
 * through opened() or searched(). These block in waitFor until the page has loaded, because the
 * answers arrive asynchronously and are posted to the main looper, which waitFor keeps idling.
 */
package com.vivo.casualgamecenter.search;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.NetworkWarningDialog;
import com.vivo.casualgamecenter.core.pm.PackageStatusManagerTest;
import com.vivo.game.account.R;
import com.vivo.game.account.SearchDataManager;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.PatchApplyService;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search page ("/search") against the content stand-in's search answers. */
@RunWith(RobolectricTestRunner.class)
public class GameSearchActivityTest {
    /**
     * The server is started afresh in every setUp; tests read its received() log to count requests
     * by path.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ContentServer.register(server);
        GlobalSettings.Companion.saveAgreePrivatePolicy();
        // the host hands over the download engine's bound services
        bind(DownloadService.class, Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        bind(PatchApplyService.class, Robolectric.buildService(PatchApplyService.class).create().get().onBind(null));
        // Every test starts online over Wi-Fi; some tests switch the network later.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private static void bind(Class<?> service, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // Makes bindService, for an intent naming the given service class, return the given
        // binder, so the page reaches service objects that Robolectric created.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means offline, and the active network becomes null. Otherwise a
        // connected network of that ConnectivityManager type is reported, for example TYPE_MOBILE
        // for the mobile-data path.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static GameSearchActivity opened() throws Exception {
        GameSearchActivity activity = open(null);
        ViewGroup words = activity.findViewById(R.id.search_hot_words);
        // Nine hot-word chips and four hot games make up the loaded state the server's answers
        // produce; the tests depend on these exact counts.
        waitFor(() -> words.getChildCount() == 9 && count(activity, R.id.search_hot_games) == 4);
        return activity;
    }

    private static GameSearchActivity open(String defaultSearchWord) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSearchActivity.class)
                .putExtra("defaultSearchWord", defaultSearchWord);
        return Robolectric.buildActivity(GameSearchActivity.class, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most ten seconds of wall-clock time. Between checks it runs the main looper's
        // queued work and sleeps 20 ms so background answers can arrive. A condition still false
        // after the deadline fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int count(GameSearchActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // This is the adapter's full item count, which includes items not yet laid out as child
        // views.
        return list.getAdapter().getItemCount();
    }

    private static String firstTitle(GameSearchActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates no child views until it has been measured and laid out, so it
        // gets a 1080 by 1920 pixel frame first; without this, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_game_title)).getText().toString();
    }

    private static int shown(GameSearchActivity activity, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE for the view with that id.
        return activity.findViewById(id).getVisibility();
    }

    private static GameSearchActivity searched(String word) throws Exception {
        GameSearchActivity activity = opened();
        ((EditText) activity.findViewById(R.id.game_search_input)).setText(word);
        // Submitting with the button, not typing alone, is what adds the word to the history;
        // searched() waits for that write as well as for the results.
        activity.findViewById(R.id.game_search_button).performClick();
        waitFor(() -> shown(activity, R.id.game_search_result_area) == View.VISIBLE
                && count(activity, R.id.search_result_view) > 0
                && !SearchDataManager.INSTANCE.getHistoryWords().isEmpty());
        return activity;
    }

    @Test
    public void opensWithHotWordsHotGamesAndTheHistory() throws Exception {
        // A history word saved before opening must show up as the first history chip.
        SearchDataManager.INSTANCE.addHistoryWord("tank");
        GameSearchActivity activity = opened();
        assertEquals("Bubble Pop", firstTitle(activity, R.id.search_hot_games));
        ViewGroup history = activity.findViewById(R.id.search_history_words);
        assertEquals(View.VISIBLE, shown(activity, R.id.search_history_area));
        assertEquals("tank", ((TextView) history.getChildAt(0).findViewById(R.id.game_search_recommend_title)).getText());
    }

    @Test
    public void openingAsksTheDefaultPagesRecommendations() throws Exception {
        // The count taken before opening is a baseline, so the wait below needs at least one new
        // request to that path.
        int asked = server.received("/api/playStation/searchDefaultPage").size();
        GameSearchActivity activity = opened();
        waitFor(() -> server.received("/api/playStation/searchDefaultPage").size() > asked
                && count(activity, R.id.search_default_hot_games) == 8);
    }

    @Test
    public void typingShowsSuggestions() throws Exception {
        GameSearchActivity activity = opened();
        ((EditText) activity.findViewById(R.id.game_search_input)).setText("bub");
        waitFor(() -> shown(activity, R.id.game_search_result_area) == View.VISIBLE
                && count(activity, R.id.search_result_view) == 1);
        assertEquals("Bubble Pop", firstTitle(activity, R.id.search_result_view));
        assertTrue(SearchDataManager.INSTANCE.getHistoryWords().isEmpty());
    }

    @Test
    public void submittingShowsResultsAndAddsTheWordToTheHistory() throws Exception {
        GameSearchActivity activity = searched("puzzle");
        // Waits for at least eight results, more than searched() requires, before reading the
        // first title.
        waitFor(() -> count(activity, R.id.search_result_view) >= 8);
        assertEquals("Bubble Pop", firstTitle(activity, R.id.search_result_view));
        assertEquals("puzzle", SearchDataManager.INSTANCE.getHistoryWords().get(0));
        // The results replace the hot-search area.
        assertEquals(View.GONE, shown(activity, R.id.game_search_hot_search_area));
    }

    @Test
    public void aSearchWithoutResultsShowsTheDefaultPage() throws Exception {
        GameSearchActivity activity = opened();
        ((EditText) activity.findViewById(R.id.game_search_input)).setText("zzz");
        activity.findViewById(R.id.game_search_button).performClick();
        waitFor(() -> shown(activity, R.id.game_search_default_page) == View.VISIBLE
                && count(activity, R.id.search_default_hot_games) == 8);
        assertEquals(View.GONE, shown(activity, R.id.game_search_result_area));
    }

    @Test
    public void backFromResultsReturnsToTheHotWords() throws Exception {
        GameSearchActivity activity = searched("puzzle");
        // The first back press leaves the results instead of finishing: the hot words return, the
        // input is cleared and the submitted word heads the history.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, shown(activity, R.id.game_search_hot_search_area));
        assertEquals(View.GONE, shown(activity, R.id.game_search_result_area));
        assertEquals("", ((EditText) activity.findViewById(R.id.game_search_input)).getText().toString());
        ViewGroup history = activity.findViewById(R.id.search_history_words);
        assertEquals("puzzle", ((TextView) history.getChildAt(0).findViewById(R.id.game_search_recommend_title)).getText());
        // With no results shown, the second back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheErrorModeShowsAndATapRetries() throws Exception {
        // Opened offline, the page shows its no-content view. After Wi-Fi is restored, tapping
        // that view reloads, and the wait ends only when the nine hot words are back and the view
        // is gone.
        network(-1);
        GameSearchActivity activity = open(null);
        waitFor(() -> shown(activity, R.id.search_no_content) == View.VISIBLE);
        network(ConnectivityManager.TYPE_WIFI);
        activity.findViewById(R.id.search_no_content).performClick();
        ViewGroup words = activity.findViewById(R.id.search_hot_words);
        waitFor(() -> words.getChildCount() == 9 && shown(activity, R.id.search_no_content) == View.GONE);
    }

    @Test
    public void aResultsButtonGoesThroughThePackageStatusHub() throws Exception {
        GameSearchActivity activity = searched("bubble");
        RecyclerView list = activity.findViewById(R.id.search_result_view);
        // Called only to lay out the list, so that its first child exists for the click below.
        firstTitle(activity, R.id.search_result_view);
        network(ConnectivityManager.TYPE_MOBILE);
        // Registers 1 << 20 = 1,048,576 blocks as the total, free and available space at the root
        // path, so free-space queries there report room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // Clears any earlier consent to downloading on mobile data, so the hub has to ask.
        PackageStatusManagerTest.mobileNetConsent(false);
        list.getChildAt(0).findViewById(R.id.tv_game_button).performClick();
        // on mobile data the hub asks first, naming the package's size (the 256 KiB the stand-in serves)
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetworkWarningDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.vivo.game.account.R.id.tv_mobile_net_dialog_title);
        // 256 KiB is 256 × 1024 = 262,144 bytes, which the title shows in 1000-byte units as 262
        // kB; the assertion message carries the whole title.
        assertTrue(title.getText().toString(), title.getText().toString().contains("262 kB"));
    }
}
