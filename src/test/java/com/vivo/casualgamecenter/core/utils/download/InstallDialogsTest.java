/*
 * Sends install broadcasts straight to InstallCompletedReceiver and checks when the resulting
 * dialog activities start, depending on whether a screen is visible. A completion that arrives
 * while no screen is visible is held in InstalledGameQueue and started once an activity is set up.
 * A failure opens FailedDialogActivity only while a screen is visible. setUp marks privacy as
 * agreed, empties the queue and zeroes BaseApplication's activity count, because this shared state
 * would otherwise leak between tests.
 */
package com.vivo.casualgamecenter.core.utils.download;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.core.base.BaseApplication;
import com.vivo.casualgamecenter.core.base.DeepLinkTest;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.core.utils.dialog.activity.FailedDialogActivity;
import com.vivo.casualgamecenter.core.utils.dialog.activity.InstalledCompletedDialogActivity;
import com.vivo.game.account.InstalledGameQueue;
import com.vivo.game.account.PrivacyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallDialogsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrivacyHelper.setAgreed(true);
        InstalledGameQueue.INSTANCE.setGames(new ArrayList<>());
        // With the count at zero, no screen counts as visible until a test sets one up.
        BaseApplication.Companion.setActivityCount(0);
    }

    private void send(String action, String pkg) {
        // setClass addresses the broadcast to the receiver directly. Its extras are the package, a
        // game name built as "Game " + pkg (so "com.a" gives "Game com.a") and isGame true.
        Intent intent = new Intent(action).setClass(app, InstallCompletedReceiver.class)
                .putExtra("pkgName", pkg).putExtra("gameName", "Game " + pkg).putExtra("isGame", true);
        app.sendBroadcast(intent);
        // Idling runs the receiver on the main looper before the test reads the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCompletionWhileNoScreenIsVisibleWaitsAndTheNextScreenShowsIt() {
        send(InstallCompletedReceiver.ACTION_GAME_INSTALL_COMPLETED, "com.a");
        // No screen is visible, so nothing is started and the game is queued instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("com.a", InstalledGameQueue.INSTANCE.getGames().get(0).getPkgName());

        // Setting up a page makes a screen visible, after which the queued dialog is started.
        ActivityController<DeepLinkTest.DeepLinkPage> page = Robolectric.buildActivity(DeepLinkTest.DeepLinkPage.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(InstalledCompletedDialogActivity.class.getName(), dialog.getComponent().getClassName());
        InstalledCompletedDialogActivity shown = Robolectric.buildActivity(InstalledCompletedDialogActivity.class, dialog).setup().get();
        // The title shows the gameName extra from the broadcast, "Game com.a".
        assertEquals("Game com.a", ((TextView) shown.findViewById(R.id.tv_start_dialog_game_title)).getText().toString());
        // Showing the dialog leaves the queue empty.
        assertTrue(InstalledGameQueue.INSTANCE.getGames().isEmpty());
        // Destroys the page so that it no longer counts as a visible screen.
        page.pause().stop().destroy();
    }

    @Test
    public void aFailureOpensTheFailureDialogOnlyWhileAScreenIsVisible() {
        // A download failure while no screen is visible starts nothing.
        send(InstallCompletedReceiver.ACTION_GAME_DOWNLOAD_FAILED, "com.b");
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<Activity> visible = Robolectric.buildActivity(Activity.class).setup();
        // This install failure arrives while a screen is visible, so FailedDialogActivity is
        // started.
        send(InstallCompletedReceiver.ACTION_GAME_INSTALL_FAILED, "com.b");
        Intent failed = shadowOf(app).getNextStartedActivity();
        assertEquals(FailedDialogActivity.class.getName(), failed.getComponent().getClassName());
        FailedDialogActivity dialog = Robolectric.buildActivity(FailedDialogActivity.class, failed).setup().get();
        assertEquals(app.getString(R.string.casual_widgets_game_install_failed_tips),
                ((TextView) dialog.findViewById(R.id.tv_failed_tips)).getText().toString());
        // Tapping cancel must finish the dialog activity.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(dialog.isFinishing());
        visible.pause().stop().destroy();
    }
}
