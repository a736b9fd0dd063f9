/*
 * Drives the analytics SDK end to end under Robolectric. Each test initialises the SDK for its own
 * appId, feeds events in through a public entry point, and then polls until the ReportCollector
 * has received the event ids or the SDK's SQLite table holds the expected row count. Callback
 * codes from the test's own registration collect in codes, so the tests check what the SDK
 * reported as well as the server and the database. Network state is switched through the shadow
 * ConnectivityManager plus NetworkUtils.refreshNetworkState, and the shadow clock is moved
 * wherever the SDK waits on time.
 */
package com.vivo.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.params.ParamProviderFactory;
import com.vivo.analytics.core.util.FbeUtil;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.web.WebJSManager;
import com.vivo.stubs.ReportCollector;
import com.vivo.stubs.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's jobs, through its public entry (VivoSDKTracker, VivoTracker, the web bridge) down to
 * the database and the collector stand-in. The SDK is one per process, so each test has its appId.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoSDKTrackerTest {
    /**
     * Started anew in setUp before each test; the tests poll its eventIds() and uploads() to see
     * what left the device.
     */
    private ReportCollector collector;
    /**
     * SDK callbacks can add to this list off the test thread while await reads it, hence the
     * copy-on-write list; each test instance gets a fresh one.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        collector = ReportCollector.start();
    }

    /**
     * Points all four report urls (single and trace, immediate and delayed) at one base, each with
     * a fixed suffix, so a test can move every upload path at once, as the refused-upload test
     * does to switch servers.
     */
    private static AppIdConfig urls(String base) {
        return new AppIdConfig.Builder()
                .setIdentifiers(2)
                .setSingleImdUrl(base + "reportSingleImd")
                .setSingleDelayUrl(base + "reportSingleDelay")
                .setTraceImdUrl(base + "reportTraceImd")
                .setTraceDelayUrl(base + "reportTraceDelay")
                .build();
    }

    /**
     * The config and callback go in before init so the init result itself reaches codes; the
     * method returns only once CODE_INIT_SUCCEED has been seen.
     */
    private void init(String appId) throws Exception {
        VivoSDKTracker.setAppIdConfig(appId, urls(ReportCollector.url() + ReportCollector.PATH));
        VivoSDKTracker.registerCallback(appId, (code, msg, events, id) -> codes.add(code));
        VivoSDKTracker.init(RuntimeEnvironment.getApplication(), appId, "1");
        await(() -> codes.contains(Callback.CODE_INIT_SUCCEED));
    }

    private static SingleEvent event(String id) {
        // The current time in milliseconds is passed as a string, and the single parameter k=v
        // gives each upload a non-empty params map.
        return new SingleEvent(id, String.valueOf(System.currentTimeMillis()), "0", Collections.singletonMap("k", "v"));
    }

    /** The SDK's own context: it keeps the one it was first initialised with. */
    private static Context sdkContext() throws Exception {
        // Polls until the SDK has created its parameter provider, since calling getContext on a
        // missing provider would throw.
        await(() -> ParamProviderFactory.getProvider(null) != null);
        return ParamProviderFactory.getProvider(null).getContext();
    }

    private static int storedRows(String appId) throws Exception {
        Context context = sdkContext();
        // The SDK's database is opened read-only through the SDK's own context, where it was
        // created; each appId has its own table, e.g. event_9002.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("vd-single.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM event_" + appId, null)) {
            // An empty result counts as zero rows; a missing file or table throws instead, which
            // the polling helpers read as not yet.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            // The cursor closes first through try-with-resources, then the database in finally,
            // even when the query throws.
            db.close();
        }
    }

    private static void setOnline(boolean online) throws Exception {
        Context context = sdkContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network info; offline clears the active network to
        // null.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Makes the SDK read connectivity again, so its view follows the shadow change just made.
        NetworkUtils.refreshNetworkState(context);
    }

    private static boolean test(Callable<Boolean> condition) {
        try {
            // Any exception, such as a query on a table not yet created, counts as false, so the
            // caller keeps waiting instead of failing.
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // A ten-second wall-clock budget; with 50 ms sleeps that is at most about 200 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!test(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs whatever has been posted to the main looper so far, then sleeps so the SDK's
            // worker threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void flushWritesTheCachedEventsToTheDatabase() throws Exception {
        init("9001");
        VivoSDKTracker.onDelayEvent("9001", event("flush-1"));
        VivoSDKTracker.onDelayEvent("9001", event("flush-2"));
        VivoSDKTracker.flush("9001");
        // Two delayed events flushed means exactly two rows, and the save callback is checked once
        // the rows are there.
        await(() -> storedRows("9001") == 2);
        await(() -> codes.contains(Callback.CODE_SAVE_SUCCEED));
    }

    @Test
    public void delayedEventIsStoredThenUploadedOnManualReport() throws Exception {
        init("9002");
        VivoSDKTracker.onDelayEvent("9002", event("delay-1"));
        VivoSDKTracker.flush("9002");
        await(() -> storedRows("9002") == 1);
        // Storing must not upload: a delayed event only leaves on a report.
        assertFalse(collector.eventIds().contains("delay-1"));

        VivoSDKTracker.manualReport("9002");
        await(() -> collector.eventIds().contains("delay-1"));
        // After a successful upload the SDK deletes the rows it sent.
        await(() -> storedRows("9002") == 0);
    }

    @Test
    public void delayedEventIsUploadedOnTheReportCycle() throws Exception {
        init("9009");
        VivoSDKTracker.onDelayEvent("9009", event("cycle-1"));
        // the cycle is the delay of the appId's config (3 minutes by default)
        await(() -> {
            // Each poll moves the shadow clock on by a minute, so the three-minute cycle is
            // crossed within a few rounds of the ten-second wait.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            return collector.eventIds().contains("cycle-1");
        });
    }

    @Test
    public void immediateEventIsUploadedAtOnceWhenOnline() throws Exception {
        init("9003");
        // Called after init because setOnline needs the SDK's context.
        setOnline(true);
        VivoSDKTracker.onImmediateEvent("9003", event("imm-1"));
        await(() -> collector.eventIds().contains("imm-1"));
        await(() -> codes.contains(Callback.CODE_UPLOAD_SUCCEED));
    }

    @Test
    public void immediateEventIsKeptWhenOfflineAndSentLater() throws Exception {
        init("9004");
        setOnline(false);
        try {
            VivoSDKTracker.onImmediateEvent("9004", event("offline-1"));
            // the flush to the database is posted 500 ms ahead (on the clock tests move)
            await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return storedRows("9004") == 1; });
            await(() -> storedRows("9004") == 1);
            // Offline, the immediate event ends up in the database instead of at the collector.
            assertFalse(collector.eventIds().contains("offline-1"));
        } finally {
            // Restored in finally so that a failed wait does not leave the connectivity shadow
            // offline for the rest of this test.
            setOnline(true);
        }
        VivoSDKTracker.manualReport("9004");
        await(() -> collector.eventIds().contains("offline-1"));
    }

    @Test
    public void interceptorCanDropAnEvent() throws Exception {
        init("9005");
        setOnline(true);
        VivoSDKTracker.addInterceptor("9005", (appId, e) -> "drop-me".equals(e.getEventId()) ? null : e);
        // the chain hands the null on: the next interceptor receives it
        AtomicBoolean nextGotNull = new AtomicBoolean();
        // compareAndSet(false, …) can only turn the flag from false to true. For example, drop-me
        // sets it to true, and keep-me's compareAndSet(false, false) then fails, so the order of
        // the two events does not matter.
        VivoSDKTracker.addInterceptor("9005", (appId, e) -> { nextGotNull.compareAndSet(false, e == null); return e; });
        VivoSDKTracker.onImmediateEvent("9005", event("drop-me"));
        VivoSDKTracker.onImmediateEvent("9005", event("keep-me"));
        await(() -> collector.eventIds().contains("keep-me"));
        assertFalse(collector.eventIds().contains("drop-me"));
        assertTrue(nextGotNull.get());
        // The SDK reports the interceptor's null with this callback code.
        assertTrue(codes.contains(Callback.CODE_INVAID_INTERCEPT));
    }

    @Test
    public void monitorEventReportedAtOnceThroughTheSdkStaysAMonitorEvent() throws Exception {
        init("9010");
        List<Integer> types = new CopyOnWriteArrayList<>();
        // the interceptor sees the event the SDK will send, and drops it so nothing leaves
        VivoSDKTracker.addInterceptor("9010", (appId, e) -> { types.add(e.getEventType()); return null; });
        // The SDK-side monitor entry point; no setOnline is needed because the interceptor drops
        // the event before it is sent.
        VivoDataReport.getInstance().onMonitorImmediateEventBySDK("9010", event("monitor-1"));
        await(() -> !types.isEmpty());
        // types.get(0) is the first event the interceptor saw, and it is the only one this test
        // sends.
        assertEquals(Integer.valueOf(Event.EVENT_TYPE_MONITOR), types.get(0));
    }

    @Test
    public void userTagReachesTheUploadedCommonParams() throws Exception {
        init("9006");
        setOnline(true);
        VivoSDKTracker.setUserTag("9006", "user-42");
        VivoSDKTracker.onImmediateEvent("9006", event("tagged"));
        await(() -> collector.eventIds().contains("tagged"));
        // There may be several uploads; only the one whose first event is tagged is checked, and
        // its common block must carry both the user tag and the appId.
        for (ReportCollector.Upload upload : collector.uploads()) {
            if (upload.events.get(0).optString("event_id").equals("tagged")) {
                assertEquals("user-42", upload.common.optString("userid"));
                assertEquals("9006", upload.common.optString("appId"));
            }
        }
    }

    @Test
    public void refusedUploadKeepsTheEventsForARetry() throws Exception {
        // Every upload under /refusing/ gets a JSON body whose code is 1, and the test expects the
        // SDK to report that as CODE_NET_SERVER_EXCEPTION.
        StandInServer.start().handle("/refusing/", exchange ->
                StandInServer.respondJson(exchange, "{\"code\":1,\"msg\":\"refused\"}"));
        // Set up by hand instead of through init so that the upload urls point at the refusing
        // path just registered.
        VivoSDKTracker.setAppIdConfig("9007", urls(ReportCollector.url() + "/refusing/"));
        VivoSDKTracker.registerCallback("9007", (code, msg, events, id) -> codes.add(code));
        VivoSDKTracker.init(RuntimeEnvironment.getApplication(), "9007", "1");
        setOnline(true);
        VivoSDKTracker.onImmediateEvent("9007", event("refused-1"));
        await(() -> codes.contains(Callback.CODE_NET_SERVER_EXCEPTION));
        // The refused event is written to the database for a later retry.
        await(() -> storedRows("9007") == 1);

        // With the config pointing back at the collector, the stored row goes out on the manual
        // report and is then deleted.
        VivoSDKTracker.setAppIdConfig("9007", urls(ReportCollector.url() + ReportCollector.PATH));
        VivoSDKTracker.manualReport("9007");
        await(() -> collector.eventIds().contains("refused-1"));
        await(() -> storedRows("9007") == 0);
    }

    @Test
    public void failedImmediateEventIsMergedIntoTheRetry() throws Exception {
        // 9011's stored cloud config turns merging on and names its upload url; the server answers
        // that url's first upload with an error, later ones reach the collector
        String path = ReportCollector.PATH + "flaky-9011/";
        // If an earlier test in this process already initialised the SDK, it reads preferences
        // through the context it kept; otherwise it uses the application.
        Context context = ParamProviderFactory.getProvider(null) != null ? sdkContext() : RuntimeEnvironment.getApplication();
        // Written before init so the SDK starts with merging on and with this url for immediate
        // uploads.
        FbeUtil.getSharedPreferences(context, "vivo-data-config-9011", Context.MODE_PRIVATE).edit().putInt("imdMerge", 1)
                .putString("singleImdUrl", ReportCollector.url() + path).putLong("last-update-time", System.currentTimeMillis()).commit();
        StandInServer.start().handle(path, exchange -> {
            // The handler removes its own context on first use, so only the first upload gets the
            // 500. The path begins with ReportCollector.PATH, so the server's longest-prefix match
            // then hands later requests to the collector.
            exchange.getHttpContext().getServer().removeContext(exchange.getHttpContext());
            StandInServer.respond(exchange, 500, "text/plain", new byte[0]);
        });
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11)); // failed events are merged 10 s apart
        VivoSDKTracker.init(RuntimeEnvironment.getApplication(), "9011", "1");
        setOnline(true);
        // The event fails once and is kept for merging; ImmEventPopTask goes on with an empty
        // in-memory list when merging is on, which lets the kept event go out on the retry.
        VivoSDKTracker.onImmediateEvent("9011", event("merged-1"));
        await(() -> collector.eventIds().contains("merged-1"));
        // Nothing is left in the table once the merged retry has gone out.
        await(() -> storedRows("9011") == 0);
    }

    @Test
    public void webPageEventBecomesAnUploadedEvent() throws Exception {
        // VivoTracker takes the appId at init and the config afterwards, unlike VivoSDKTracker.
        VivoTracker.init(RuntimeEnvironment.getApplication(), "9008");
        VivoTracker.setAppIdConfig(urls(ReportCollector.url() + ReportCollector.PATH));
        setOnline(true);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        VivoTracker.registerWebview(webView);
        // The bridge registered on the WebView is taken back from the shadow under its interface
        // name, so the test can call it the way page script would.
        WebJSManager bridge = (WebJSManager) shadowOf(webView).getJavascriptInterface(WebJSManager.JS_INTERFACE_NAME);
        // reportSingleImme with an event_id and a params object is the page-side form of an
        // immediate event.
        bridge.invokeLocal("reportSingleImme", new JSONObject().put("event_id", "from-page")
                .put("params", new JSONObject().put("page", "home")).toString());
        await(() -> collector.eventIds().contains("from-page"));
    }
}
