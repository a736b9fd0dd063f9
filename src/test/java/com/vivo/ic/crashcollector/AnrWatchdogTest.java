/*
 * Checks that a main thread which stops answering ends up as an ANR record in the vivo.foreground
 * store. The ActivityManager shadow makes the system report this process as not responding. The
 * first start fetches the server config, and the second start runs with the main looper left idle
 * while the test advances the clock until a record appears.
 */
package com.vivo.ic.crashcollector;

import static com.vivo.ic.crashcollector.CrashCollectorTest.drain;
import static com.vivo.ic.crashcollector.CrashCollectorTest.startProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Process;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.stubs.CrashServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnrWatchdogTest.NotRespondingActivityManager.class)
public class AnrWatchdogTest {
    /** The system's view of this process: not responding (what it reports once an ANR dialog is due). */
    @Implements(ActivityManager.class)
    public static class NotRespondingActivityManager extends ShadowActivityManager {
        /**
         * Reports one NOT_RESPONDING entry for this process's own pid; its longMsg is what the
         * test later expects to find inside the record's error_log.
         */
        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
            info.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
            info.pid = Process.myPid();
            info.processName = "com.vivo.casualgamecenter";
            info.longMsg = "ANR in com.vivo.casualgamecenter\nReason: Input dispatching timed out";
            return Collections.singletonList(info);
        }
    }

    private CrashCollector collector;
    private final String mainName = Thread.currentThread().getName();

    @After
    public void tearDown() {
        // Stops the ANR monitor of the last start so it does not outlive the test. The thread name
        // is restored because the test renames the runner's thread to main.
        if (collector != null && collector.mAnrMonitor != null) {
            collector.mAnrMonitor.stopMonitor();
        }
        Thread.currentThread().setName(mainName);
    }

    @Test
    public void blockedMainThreadIsRecordedAsAnr() throws Exception {
        CrashServer.start();
        // the first launch fetches the server's config, which turns ANR catching on
        collector = startProcess();
        drain(collector);
        Robolectric.buildActivity(Activity.class).setup();
        drain(collector);
        drain(collector);

        Thread.currentThread().setName("main");
        collector = startProcess();
        drain(collector);
        Robolectric.buildActivity(Activity.class).setup();
        // the main looper is not run from here on: the watchdog's marker stays unanswered
        List<CollectorInfo> records = null;
        // Each round moves the simulated clock one second and gives the watchdog 200 ms of real
        // time. After 40 rounds without a record, records stays null and the size check below
        // throws.
        for (int i = 0; i < 40 && records == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(200);
            records = CollectorInfoHelper.readListNoDelete("vivo.foreground");
        }
        // Exactly one record, marked ANR, carries the shadow's not-responding reason.
        assertEquals(1, records.size());
        assertEquals("ANR", records.get(0).crashInfo);
        assertTrue(records.get(0).error_log.contains("Input dispatching timed out"));
    }
}
