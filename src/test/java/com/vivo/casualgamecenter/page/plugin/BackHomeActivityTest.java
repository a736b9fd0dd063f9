/*
 * Starting BackHomeActivity should finish it at once and open the home screen for the stored mode.
 * In game mode that is MainGameActivity, in study mode MainStudyActivity, and the LaunchDispatcher
 * back-home count should rise. The helper returns the activity the page started, and the test
 * changes the mode between two calls.
 */
package com.vivo.casualgamecenter.page.plugin;

import android.content.Intent;

import com.vivo.casualgamecenter.page.main.MainGameActivity;
import com.vivo.casualgamecenter.page.study.MainStudyActivity;
import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.LaunchDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving a game of the engine: the home of the current mode comes back. */
@RunWith(RobolectricTestRunner.class)
public class BackHomeActivityTest {

    @After
    public void tearDown() {
        // The test switches to study mode, so game mode is restored here and the tests that follow
        // start in game mode again.
        GlobalSettings.Companion.saveIsGameMode(true);
    }

    private static Intent backHome() {
        BackHomeActivity page = Robolectric.buildActivity(BackHomeActivity.class).setup().get();
        // Setup alone is enough to make the page finish and start the home, so no user action is
        // simulated.
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void backHomeOpensTheHomeOfTheCurrentModeAndTellsTheEngine() {
        // The count is read first, so the check below only needs it to grow, whatever earlier
        // tests added.
        int told = LaunchDispatcher.get().getBackHomeCount();
        assertEquals(MainGameActivity.class.getName(), backHome().getComponent().getClassName());
        assertTrue(LaunchDispatcher.get().getBackHomeCount() > told);

        GlobalSettings.Companion.saveIsGameMode(false);
        assertEquals(MainStudyActivity.class.getName(), backHome().getComponent().getClassName());
    }
}
