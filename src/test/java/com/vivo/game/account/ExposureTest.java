package com.vivo.game.account;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.Config;
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureRelativeLayout;
import com.vivo.stubs.ReportCollector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exposure: the rows a page shows are reported, through ReportSender, to the collector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExposureTest {

    /** A row as the top list holders bind it: it reports its game under the list's panel. */
    private static final ViewProvider ROW = new ViewProvider() {
        @Override public ViewGroup getContainer() { return null; }
        @Override public String getLabel(int labelKey) { return null; }
        @Override public ReportInfo getPanel() { return new ModuleInfo("1", "1"); }
        @Override public List<JsonConvertible> getItems(int itemKey) {
            return Collections.singletonList(new GameReportInfo("com.example.game", "0", "", "1"));
        }
    };

    private static JSONObject received(ReportCollector collector, String eventId) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            for (ReportCollector.Upload upload : collector.uploads()) {
                for (JSONObject event : upload.events) {
                    if (eventId.equals(event.optString("event_id"))) return event;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
            shadowOf(Looper.getMainLooper()).idle();
            VivoTracker.manualReport();
            Thread.sleep(200);
        }
    }

    @Test
    public void visibleRowOfAPageIsReported() throws Exception {
        ReportCollector collector = ReportCollector.start();
        ReportSender.init(RuntimeEnvironment.getApplication());
        // what the home presenters set once the phone state permission is granted
        VivoTracker.setConfig(new Config.Builder().setIdentifiers(63).setIdTransformEnable(true).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ExposureRelativeLayout row = new ExposureRelativeLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                row.setDataProvider(ROW);
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 1; }
        });
        activity.setContentView(list);

        ExposureManager2 page = ExposureFactory.create("ExposureTest");
        page.attachExposure(list);
        page.loadDataFinish();
        // the page tracks its rows a second after the data, the batch goes out a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        JSONObject params = received(collector, "001|004|02|198").getJSONObject("params");
        assertEquals("1", params.getString("module_id"));
        assertTrue(params.getString("package_info").contains("com.example.game"));
        page.destroy();
    }
}
