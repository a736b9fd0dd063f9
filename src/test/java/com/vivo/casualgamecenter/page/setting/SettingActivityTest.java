/*
 * SettingActivity is tested as reached through the router path "/setting". The recommend switch
 * stores its state in GlobalSettings, and the next visit shows the stored state. The privacy and
 * FAQ rows start their own pages. The update row shows a progress dialog, queries the upgrade
 * server once and ends with a toast. Each test starts from a fresh process with privacy agreed.
 * tearDown turns recommendation back on, because the switch test turns it off.
 */
package com.vivo.casualgamecenter.page.setting;

import com.vivo.casualgamecenter.page.webview.CommonWebViewActivity;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.api.solution.PathSolutionKt;
import com.vivo.casualgamecenter.widgets.moveboolbutton.BbkMoveBoolButton;
import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.PrivacyHelper;
import com.vivo.game.account.VRouter;
import com.vivo.stubs.UpgradeServer;
import com.vivo.upgradelibrary.UpgradeJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // a fresh process, then the app starts as the manifest names it
        UpgradeJobsTest.startFreshProcess();
        // With LazyApplication on, this call is what creates the application, and it must come
        // after the fresh process has been set up.
        RuntimeEnvironment.getApplication();
        PrivacyHelper.setAgreed(true);
    }

    @After
    public void tearDown() {
        GlobalSettings.Companion.saveRecommendStatus(true);
    }

    /** Opens the settings the way the home screen does, through the app's router. */
    static SettingActivity open() {
        // A plain host activity runs the router navigation, so the intent comes from the route
        // mapping rather than being built by hand. The intent it started is then used to build
        // SettingActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PathSolutionKt.navigation(VRouter.INSTANCE, from, "/setting", s -> Unit.INSTANCE);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls the condition with a 10 second wall-clock limit and fails with "timed out". Each
        // round moves the emulated clock by one second, drains the main looper, then sleeps 20 ms
        // so other threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the switch animates by the clock, so time moves on before the looper runs
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void recommendSwitchIsStoredAndShownOnTheNextVisit() throws Exception {
        SettingActivity settings = open();
        BbkMoveBoolButton button = settings.findViewById(R.id.btn_personalized_recommend);
        assertTrue(button.isChecked());
        button.performClick();
        // The stored value is polled rather than the button, since the second visit below reads
        // its state from what was saved.
        waitFor(() -> !GlobalSettings.Companion.isRecommendStatus());

        BbkMoveBoolButton again = open().findViewById(R.id.btn_personalized_recommend);
        assertFalse(again.isChecked());
    }

    @Test
    public void privacyAndFeedbackRowsOpenTheirPages() {
        SettingActivity settings = open();
        settings.findViewById(R.id.lly_privacy_container).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row passes the policy address to the web page in the "url" extra.
        assertEquals("https://policy.example/privacy", privacy.getStringExtra("url"));
        settings.findViewById(R.id.lly_faq_container).performClick();
        assertEquals(com.vivo.casualgamecenter.page.feedback.FAQActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheVersionAndChecksForUpdateWithTheUpgradeServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpgradeServer.start();
        UpgradeServer.withdraw();
        SettingActivity settings = open();
        TextView version = settings.findViewById(R.id.tv_present_version);
        // The version text is the label string, one space, then the version name 1.0.0.
        assertEquals(app.getString(R.string.casual_mine_present) + " 1.0.0", version.getText().toString());

        settings.findViewById(R.id.lly_update).performClick();
        // the "checking" dialog shows while the query runs, then gives way to the answer
        android.app.Dialog checking = ShadowDialog.getLatestDialog();
        TextView message = checking.findViewById(R.id.dialog_progress_message);
        assertEquals(app.getString(com.vivo.game.account.R.string.casual_widgets_get_update_loading), message.getText().toString());
        // Waits until a toast exists and the checking dialog has closed, since the result comes
        // only after the query completes.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !checking.isShowing());
        assertEquals(app.getString(com.vivo.upgradelibrary.R.string.vivo_upgrade_msg_latest_version), ShadowToast.getTextOfLatestToast());
        // Exactly one request reached the upgrade path, so one click produced one query.
        assertEquals(1, UpgradeServer.start().received(UpgradeServer.PATH).size());
    }
}
