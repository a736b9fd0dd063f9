package com.vivo.game.account;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.Config;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureConstraintLayout;
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureRelativeLayout;
import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.stubs.ReportCollector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's reporters (exposure, channel) reach the collector stand-in through ReportSender. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    /** A row as the top list holders bind it: it reports its game under the list's panel. */
    private static final ViewProvider ROW = new ViewProvider() {
        @Override public ViewGroup getContainer() { return null; }
        @Override public String getLabel(int labelKey) { return null; }
        // ModuleInfo("1", "1") is the panel whose module_id the page test expects to read back as
        // "1".
        @Override public ReportInfo getPanel() { return new ModuleInfo("1", "1"); }
        @Override public List<JsonConvertible> getItems(int itemKey) {
            // One game per row; the event's package_info is expected to contain this package name.
            return Collections.singletonList(new GameReportInfo("com.example.game", "0", "", "1"));
        }
    };

    private static JSONObject received(ReportCollector collector, String eventId) throws Exception {
        // Matches on the event id alone.
        return received(collector, eventId, "");
    }

    /** The first event of this id that names the given text (earlier tests' screens may still report). */
    private static JSONObject received(ReportCollector collector, String eventId, String naming) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            for (ReportCollector.Upload upload : collector.uploads()) {
                for (JSONObject event : upload.events) {
                    // The text check runs over the whole serialized event, so the naming text may
                    // appear in any field.
                    if (eventId.equals(event.optString("event_id")) && event.toString().contains(naming)) return event;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the shadow clock by 6 s, runs the main looper's due work, asks the
            // SDK for a manual report and sleeps 200 ms of real time. A delay measured on the
            // shadow clock thus runs out within a round, and a real-time delay still gets time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
            shadowOf(Looper.getMainLooper()).idle();
            VivoTracker.manualReport();
            Thread.sleep(200);
        }
    }

    private ReportCollector collector;

    @Before
    public void setUp() throws Exception {
        // A new collector per test; events of earlier screens may still reach it, which is why
        // received can filter by text.
        collector = ReportCollector.start();
        ReportSender.init(RuntimeEnvironment.getApplication());
        // what the home presenters set once the phone state permission is granted
        VivoTracker.setConfig(new Config.Builder().setIdentifiers(63).setIdTransformEnable(true).build());
    }

    @Test
    public void visibleRowOfAPageIsReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ExposureRelativeLayout row = new ExposureRelativeLayout(parent.getContext());
                // A fixed 200 px height gives the single row a nonzero size in the list.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                // Data is attached in onCreateViewHolder and onBindViewHolder stays empty, since
                // ROW returns the same data for any position.
                row.setDataProvider(ROW);
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 1; }
        });
        activity.setContentView(list);

        ExposureManager2 page = ExposureFactory.create("ExposureTest");
        // The page is hooked to the list before loadDataFinish, which starts the timing the
        // comment below describes.
        page.attachExposure(list);
        page.loadDataFinish();
        // the page tracks its rows a second after the data, the batch goes out a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The event with this id carries the row's panel and game; module_id comes from ROW's
        // ModuleInfo.
        JSONObject params = received(collector, "001|004|02|198").getJSONObject("params");
        assertEquals("1", params.getString("module_id"));
        assertTrue(params.getString("package_info").contains("com.example.game"));
        // Stops the page so it does not keep reporting into later tests.
        page.destroy();
    }

    @Test
    public void boundScreenReportsTheViewsItShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is bound to the shared ExposureReporter before content is set, so the
        // reporter sees the views the screen then shows.
        ExposureReporter.getInstance().bind(activity);
        ExposureConstraintLayout history = new ExposureConstraintLayout(activity);
        history.setDataProvider(new ViewProvider() {
            @Override public ViewGroup getContainer() { return null; }
            @Override public String getLabel(int labelKey) { return null; }
            @Override public ReportInfo getPanel() { return new ModeParams2("1"); }
            @Override public List<JsonConvertible> getItems(int itemKey) {
                // A package name no other test uses, so received can tell this screen's event from
                // those of earlier screens.
                return Collections.singletonList(new GameReportItem("com.example.history", "0", "", null));
            }
        });
        activity.setContentView(history);
        // Two seconds of looper time let the reporter act on the shown view before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        JSONObject params = received(collector, "001|003|02|198", "com.example.history").getJSONObject("params");
        assertTrue(params.getString("package_info").contains("com.example.history"));
        // ExposureReporter is a singleton; stopping it keeps this screen out of later tests.
        ExposureReporter.getInstance().stop();
    }

    @Test
    public void downloadedPackageGetsItsChannelAndTheFirstDownloadIsReported() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        // A minimal package: a zip with one classes.dex entry, enough for the channel to be
        // written and read back.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes());
        }
        GameBean bean = new GameBean();
        bean.setPkgName("com.example.game");
        // The out-source info is the channel value expected both in the package and in the report.
        bean.setOutSourceInfo("partner_7");

        ChannelInfoManager.INSTANCE.writeChannel(bean, apk.getPath());

        // Reads the channel straight from the file with the reader library, apart from the writer.
        assertEquals("partner_7", ChannelReaderUtil.readChannel(apk, "com.example.game").mChannel);
        JSONObject params = received(collector, "00030|198").getJSONObject("params");
        // This first write for the package is reported with first_dl "1" and the same channel.
        assertEquals("1", params.getString("first_dl"));
        assertEquals("partner_7", params.getString("channelinfo"));
        apk.delete();
    }
}
