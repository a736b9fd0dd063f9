/*
 * Runs the crash collector through simulated app processes under Robolectric and checks what it
 * stores and uploads. startProcess clears the collector's static instances and starts it again the
 * way the app does, drain waits for the collector's handler thread to finish its queued work, and
 * crashOnThread throws an error on a new thread so the default uncaught handler fires. The tests
 * crash in one process and then start another, to check that records reach the CrashServer and are
 * deleted, or are kept while the server is down. platformHandler is static because
 * RecoverScreenTest replaces it with its own handler.
 */
package com.vivo.ic.crashcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.vivo.game.account.ModuleInitializer;
import com.vivo.ic.crashcollector.config.UploadManager;
import com.vivo.ic.crashcollector.crash.loader.BaseLoader;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.ic.crashcollector.utils.DropBoxHelper;
import com.vivo.ic.crashcollector.utils.SecurityCipherHelper;
import com.vivo.ic.crashcollector.utils.SharedPreferencesHelper;
import com.vivo.stubs.CrashServer;
import com.vivo.stubs.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashCollectorTest {
    /** The handler a fresh process has before the collector installs its own. */
    static Thread.UncaughtExceptionHandler platformHandler;
    /**
     * The default handler from before the test; tearDown puts it back, because startProcess
     * changes the JVM-wide default handler.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Written only by platformHandler; the first test checks that the collector passed the very
     * same throwable on to it.
     */
    private Throwable chained;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // start() returns the server whose received requests the upload tests read.
        server = CrashServer.start();
        // A test that turned the server off must not leave later tests with failing uploads.
        CrashServer.setDown(false);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Set before any startProcess call, which installs this handler as the default just before
        // the collector initializes.
        platformHandler = (t, e) -> chained = e;
    }

    @After
    public void tearDown() {
        CrashServer.setDown(false);
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /** One app process: a fresh collector, started as the app starts it. */
    static CrashCollector startProcess() {
        // Nothing to stop on the first start, or when the earlier collector has no send handler.
        if (CrashCollector.sInstance != null && CrashCollector.sInstance.getSendHandler() != null) {
            // the previous process's collector thread ends with that process
            Looper looper = CrashCollector.sInstance.getSendHandler().getLooper();
            // Quitting and then joining makes sure the old thread has ended before the static
            // instances are cleared, so its leftover work cannot write into the next process's
            // state.
            looper.quit();
            try {
                looper.getThread().join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Clearing these static instances makes getInstance and the helpers build new objects, as
        // they would in a new process.
        CrashCollector.sInstance = null;
        SharedPreferencesHelper.instance = null;
        UploadManager.instance = null;
        DropBoxHelper.sInstance = null;
        // The collector initializes after this handler is installed; the first test relies on
        // crashes being passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(platformHandler);
        ModuleInitializer.initCrash(RuntimeEnvironment.getApplication());
        return CrashCollector.getInstance();
    }

    /** Waits until the collector's thread has handled everything queued so far. */
    static void drain(CrashCollector collector) throws InterruptedException {
        // Posts a marker to the send handler; a Looper runs its messages in order, so once the
        // marker has run, everything posted before it has run too.
        Object lock = new Object();
        boolean[] done = {false};
        collector.getSendHandler().post(() -> {
            synchronized (lock) {
                done[0] = true;
                lock.notifyAll();
            }
        });
        synchronized (lock) {
            // The loop re-checks done after each wake-up, so the 10-second timeout bounds one wait
            // but does not end the drain.
            while (!done[0]) {
                lock.wait(10000);
            }
        }
    }

    /**
     * Runtime exceptions are thrown unchanged so that the handler receives the same object; any
     * other Throwable is wrapped, because a Runnable cannot throw checked exceptions.
     */
    static void crashOnThread(Throwable error) throws InterruptedException {
        Thread thread = new Thread(() -> {
            if (error instanceof RuntimeException) {
                throw (RuntimeException) error;
            }
            throw new IllegalStateException(error);
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it terminates, so after join the
        // collector has already handled the crash.
        thread.join();
    }

    @Test
    public void uncaughtExceptionIsRecordedWithStackIdAndChained() throws Exception {
        CrashCollector collector = startProcess();
        // Initialization queued on the collector's thread must finish before the crash, or the
        // crash could arrive before the handler is ready.
        drain(collector);
        IllegalStateException error = new IllegalStateException("boom");
        crashOnThread(error);

        assertSame(error, chained);
        // No activity was set up in this test, and the record is expected in "vivo.backcrash"; the
        // tests that set up an activity read "vivo.foreground" instead.
        List<CollectorInfo> records = CollectorInfoHelper.readListNoDelete("vivo.backcrash");
        assertNotNull(records);
        assertEquals(1, records.size());
        CollectorInfo record = records.get(0);
        assertEquals("JE", record.crashInfo);
        assertEquals(1, record.isCrash);
        assertTrue(record.error_log.contains("boom"));
        // The stack id must be exactly 64 lowercase hex characters; the id itself is the assertion
        // message, so a failure shows it.
        assertTrue(record.stackId, record.stackId.matches("[0-9a-f]{64}"));
    }

    @Test
    public void recordsAreUploadedOnTheNextStartAndRemovedAfterSuccess() throws Exception {
        CrashCollector collector = startProcess();
        // Setting up an activity makes the later crash a foreground one.
        Robolectric.buildActivity(Activity.class).setup();
        drain(collector);
        crashOnThread(new IllegalArgumentException("first run"));
        assertNotNull(CollectorInfoHelper.readListNoDelete("vivo.foreground"));
        // Counting first means only the reports sent after the second start are searched below.
        int before = server.received("/crash/report").size();

        collector = startProcess();
        Robolectric.buildActivity(Activity.class).setup();
        drain(collector);
        // The second drain also waits for any work that the first batch posted while it ran.
        drain(collector);

        List<StandInServer.Received> reports = server.received("/crash/report");
        boolean crashSent = false;
        for (StandInServer.Received r : reports.subList(before, reports.size())) {
            JSONObject json = new JSONObject(r.bodyText());
            crashSent |= "JE".equals(json.optString("crashInfo")) && json.optString("error_log").contains("first run");
        }
        assertTrue(crashSent);
        // After a successful upload the list reads back as null, not as an empty list.
        assertEquals(null, CollectorInfoHelper.readListNoDelete("vivo.foreground"));
    }

    /** With the security SDK there, the launch record a crash is built from is stored encrypted. */
    @Test
    public void launchRecordIsStoredEncrypted() throws Exception {
        CrashCollector collector = startProcess();
        Robolectric.buildActivity(Activity.class).setup();
        drain(collector);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(BaseLoader.prefsName, 0);
        assertTrue(prefs.getBoolean("launcher_info_is_encrypt", false));
        String stored = prefs.getString("last_load_launcher_info", "");
        // A plain JSON record would start with "{"; the stored value is used as the failure
        // message.
        assertFalse(stored, stored.startsWith("{"));
        JSONObject record = new JSONObject(SecurityCipherHelper.decryptString(stored));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), record.optString("mPkgName"));
    }

    @Test
    public void recordsAreKeptAfterAFailedUpload() throws Exception {
        CrashCollector collector = startProcess();
        Robolectric.buildActivity(Activity.class).setup();
        drain(collector);
        crashOnThread(new IllegalArgumentException("kept"));

        // The server is turned off before the second start, so the upload on that start fails.
        CrashServer.setDown(true);
        collector = startProcess();
        Robolectric.buildActivity(Activity.class).setup();
        drain(collector);
        drain(collector);

        List<CollectorInfo> kept = CollectorInfoHelper.readListNoDelete("vivo.foreground");
        assertNotNull(kept);
        boolean found = false;
        for (CollectorInfo info : kept) {
            found |= info.error_log != null && info.error_log.contains("kept");
        }
        assertTrue(found);
    }
}
