package com.vivo.game.account;

import android.os.Looper;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.Config;
import com.vivo.stubs.ReportCollector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's reports go through ReportSender and the analytics SDK to the collector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

    /**
     * Scans every upload's events in arrival order and returns the first whose event_id matches,
     * or null while none has arrived; the loop below keeps polling on that null.
     */
    private static JSONObject received(ReportCollector collector, String eventId) {
        for (ReportCollector.Upload upload : collector.uploads()) {
            for (JSONObject event : upload.events) {
                if (eventId.equals(event.optString("event_id"))) {
                    return event;
                }
            }
        }
        return null;
    }

    @Test
    public void startUpReportArrivesAtTheCollector() throws Exception {
        // Started before init so that it receives the uploads the SDK makes afterwards.
        ReportCollector collector = ReportCollector.start();
        ReportSender.init(RuntimeEnvironment.getApplication());
        // what the home presenters set once the phone state permission is granted
        VivoTracker.setConfig(new Config.Builder().setIdentifiers(63).setIdTransformEnable(true).build());

        Map<String, String> data = new HashMap<>();
        data.put("source_pkg", "desktop");
        data.put("mode", "1");
        // The same data goes out through both report forms, the plain one and the one with the
        // extra argument 2.
        ReportSender.report("00001|198", data);
        ReportSender.report("001|003|01|198", 2, data);

        // The 20 s limit is real time and checked each round, so an event that never arrives fails
        // the test instead of looping forever.
        long end = System.currentTimeMillis() + 20_000;
        while (received(collector, "00001|198") == null || received(collector, "001|003|01|198") == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the SDK waits for the device ids a while before it sends without them
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
            shadowOf(Looper.getMainLooper()).idle();
            VivoTracker.manualReport();
            Thread.sleep(200);
        }
        assertEquals("desktop", received(collector, "00001|198").getJSONObject("params").getString("source_pkg"));
        // The event sent with the extra argument 2 arrives with event_type 101.
        assertEquals(101, received(collector, "001|003|01|198").getInt("event_type"));
    }
}
