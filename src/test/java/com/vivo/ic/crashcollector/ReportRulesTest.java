/*
 * Checks the collector's upload rules against the server from CrashServer: daily caps on
 * foreground and background crash reports, sending and deleting native crash records left in the
 * crash folder, and holding a native crash's log file back until the network is Wi-Fi. Tests
 * simulate app starts with launch, raise crashes through crashOnThread, and inspect what reached
 * /crash/report or /crash/file/upload.
 */
package com.vivo.ic.crashcollector;

import static com.vivo.ic.crashcollector.CrashCollectorTest.crashOnThread;
import static com.vivo.ic.crashcollector.CrashCollectorTest.drain;
import static com.vivo.ic.crashcollector.CrashCollectorTest.startProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.DropBoxManager;

import com.vivo.game.account.PrivacyHelper;
import com.vivo.ic.crashcollector.config.UploadUtils;
import com.vivo.ic.crashcollector.crash.nativecrash.NativeCrashHandler;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.SecurityCipherHelper;
import com.vivo.ic.crashcollector.utils.SharedPreferencesHelper;
import com.vivo.stubs.CrashServer;
import com.vivo.stubs.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    private StandInServer server;
    private int seen;

    @Before
    public void setUp() throws Exception {
        server = CrashServer.start();
        // sent starts reading at this index, so reports received before this test are never
        // counted.
        seen = server.received("/crash/report").size();
        CrashCollectorTest.platformHandler = (t, e) -> { };
    }

    /** Starts the app, opens its first page and waits for the start's uploads. */
    private CrashCollector launch() throws Exception {
        Thread.sleep(10);
        CrashCollector collector = startProcess();
        drain(collector);
        Robolectric.buildActivity(Activity.class).setup();
        drain(collector);
        drain(collector);
        return collector;
    }

    /** Whether a record of that type (null: any) and log reached the server since the last call. */
    private boolean sent(String type, String log) throws Exception {
        boolean found = false;
        java.util.List<StandInServer.Received> all = server.received("/crash/report");
        // Only reports after seen are examined. contains("") is true for every log, so sent(null,
        // "") is true whenever any report arrived. seen then moves to the end so each report
        // counts once.
        for (StandInServer.Received r : all.subList(seen, all.size())) {
            JSONObject json = new JSONObject(r.bodyText());
            found |= (type == null || type.equals(json.optString("crashInfo")))
                    && json.optString("error_log").contains(log);
        }
        seen = all.size();
        return found;
    }

    @Test
    public void foregroundCrashesAreSentWithinTheDailyCap() throws Exception {
        launch();
        // a limit of two kept foreground records (a launch keeps its crash and its launch record)
        // allows four sends a day
        SharedPreferencesHelper.getInstance().putIntAndCommit("vivo_crashsdk_foregroundmaxTimes", 2);
        crashOnThread(new IllegalStateException("crash A"));
        launch();
        assertTrue(sent("JE", "crash A"));
        crashOnThread(new IllegalStateException("crash B"));
        launch();
        assertTrue(sent("JE", "crash B"));
        crashOnThread(new IllegalStateException("crash C"));
        launch();
        // With the cap at two kept records, crashes A and B go out but C does not; C is kept
        // instead, at the head of the foreground list.
        assertFalse(sent("JE", "crash C"));
        List<CollectorInfo> kept = CollectorInfoHelper.readListNoDelete("vivo.foreground");
        assertTrue(kept.get(0).error_log.contains("crash C"));

        // the last launch was yesterday: a new day's count starts
        SharedPreferencesHelper.getInstance().putLong("vivo_crashsdk_launchTime",
                System.currentTimeMillis() - Duration.ofDays(1).toMillis());
        // The commit writes the changed launch time before the next launch reads it.
        SharedPreferencesHelper.getInstance().commit();
        launch();
        assertTrue(sent(null, ""));
    }

    @Test
    public void backgroundCrashesAreSentWithinTheDailyCap() throws Exception {
        launch();
        // a limit of one kept background record allows two sends a day
        SharedPreferencesHelper.getInstance().putIntAndCommit("vivo_crashsdk_back_maxTimes", 1);
        for (String name : new String[]{"crash A", "crash B", "crash C"}) {
            // the process dies before a page is opened
            drain(startProcess());
            crashOnThread(new IllegalStateException(name));
            launch();
            // The crash name is the assertion's message. A and B must be sent and C must not,
            // since a cap of one kept record allows two sends.
            assertEquals(name, !"crash C".equals(name), sent("JE", name));
        }
    }

    @Test
    public void nativeCrashRecordsOfTheCrashFolderAreParsedAndSent() throws Exception {
        launch();
        // what the native handler writes when the process dies of a native crash
        File ne = new File(CrashUtils.getCrashDirectory() + "/ne/");
        ne.mkdirs();
        File record = new File(ne, "tombstone_" + System.currentTimeMillis());
        try (FileWriter writer = new FileWriter(record)) {
            writer.write(NativeCrashHandler.getLaunchInfo());
        }
        // Called only to move seen past earlier reports, so the assertion below sees just the next
        // launch's report.
        sent("NE", "");

        launch();
        assertTrue(sent("NE", ""));
        // Once sent, the record file is removed from the ne folder.
        assertFalse(record.exists());
    }

    /**
     * Makes Robolectric report a connected network of the given ConnectivityManager type as the
     * active one.
     */
    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void nativeCrashLogIsUploadedOnWifiOnly() throws Exception {
        int before = server.received("/crash/file/upload").size();
        PrivacyHelper.setAgreed(true);
        launch();
        // the native handler's record, and the system's log of the same crash
        File ne = new File(CrashUtils.getCrashDirectory() + "/ne/");
        ne.mkdirs();
        String launchInfo = NativeCrashHandler.getLaunchInfo();
        try (FileWriter writer = new FileWriter(new File(ne, "tombstone_1"))) {
            writer.write(launchInfo);
        }
        // The record's launch info decrypts to JSON holding mCrashTime. The system log entry added
        // below is dated crashTime + 1, just after the recorded crash.
        long crashTime = new JSONObject(SecurityCipherHelper.decryptString(launchInfo)).getLong("mCrashTime");
        DropBoxManager dropBox = (DropBoxManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DROPBOX_SERVICE);
        shadowOf(dropBox).addData("data_app_native_crash", crashTime + 1,
                "Package: com.vivo.casualgamecenter v1 (1.0.0)\nsignal 11 (SIGSEGV)\n".getBytes());

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        CrashCollector collector = launch();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        drain(collector);
        // On mobile data, even after the clock moves 6 seconds and the queue is drained, nothing
        // is uploaded and one log file waits in the NE folder.
        assertEquals(before, server.received("/crash/file/upload").size());
        File[] waiting = new File(UploadUtils.getCrashFilePath("NE", "")).listFiles();
        assertEquals(1, waiting.length);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        collector = launch();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        drain(collector);
        // the log goes up on the upload's own thread
        for (int i = 0; i < 100 && server.received("/crash/file/upload").size() == before; i++) {
            Thread.sleep(100);
        }
        assertEquals(before + 1, server.received("/crash/file/upload").size());
        File sentDir = new File(UploadUtils.getCrashFilePath("NE", ""));
        // The waiting file is deleted after the upload, also off the test thread, so the folder is
        // polled the same way until it is empty.
        for (int i = 0; i < 100 && sentDir.listFiles().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, sentDir.listFiles().length);
    }
}
