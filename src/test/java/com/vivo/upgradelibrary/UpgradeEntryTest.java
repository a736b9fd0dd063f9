package com.vivo.upgradelibrary;

import android.app.Activity;
import android.app.Application;

import com.vivo.game.account.UpdateManager;
import com.vivo.game.account.R;
import com.vivo.stubs.UpgradeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The app's own entry: set up as the app starts, the settings screen's check runs through the library. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeEntryTest {
    @Test
    public void settingsCheckForUpdateRunsThroughTheLibrary() throws Exception {
        UpgradeServer.start();
        UpgradeServer.withdraw();
        UpgradeJobsTest.startFreshProcess();
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateManager.getUpdater().check(settings);
        // the "checking" dialog shows while the query runs ...
        android.app.Dialog checking = ShadowDialog.getLatestDialog();
        android.widget.TextView message = checking.findViewById(com.vivo.casualgamecenter.R.id.dialog_progress_message);
        assertEquals(app.getString(R.string.casual_widgets_get_update_loading), message.getText().toString());
        // ... and gives way to the answer
        UpgradeJobsTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !checking.isShowing());
        assertEquals(app.getString(com.vivo.upgradelibrary.R.string.vivo_upgrade_msg_latest_version), ShadowToast.getTextOfLatestToast());
    }
}
