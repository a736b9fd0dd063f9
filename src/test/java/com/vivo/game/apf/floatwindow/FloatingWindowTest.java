/*
 * Puts FloatingContainerLayout into a plain activity and taps its bubble with synthetic touches,
 * advancing the main looper between taps so animations and timers run. A tap expands the bubble
 * and shows the speed-up entry, and a second upper tap speeds up and shows the speed icon. The
 * window later collapses, and a tap near the bottom sets the plugin state to 2 and starts the
 * back-home screen. PluginClient's state is shared, so tearDown resets it to 0.
 */
package com.vivo.game.apf.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.game.account.PluginClient;
import com.vivo.game.account.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The floating window the engine shows over a running game: expand, speed-up, back. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    @After
    public void tearDown() {
        PluginClient.get().setState(0);
    }

    /**
     * Sends a down and an up 50 ms apart at x 10 and the given y; the y chooses which area of the
     * bubble is hit.
     */
    private static void tap(View view, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, rawY, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, rawY, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /**
     * Runs the main-looper tasks that fall due within the given time on the shadow clock.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tapExpandsThenSpeedUpAndBackWork() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingContainerLayout window = new FloatingContainerLayout(game, false);
        game.setContentView(window);
        // A short idle lets the window lay out, so the bubble's getTop and getBottom hold real
        // positions.
        idle(10);
        ExpandLayout bubble = window.getMShrinkExpendLayout();
        View speedUp = bubble.findViewById(R.id.ll_casual_speed_up);
        assertEquals(View.GONE, speedUp.getVisibility());

        // 2 px below the bubble's top edge, in its upper area.
        tap(bubble, bubble.getTop() + 2);
        idle(400);
        assertEquals(View.VISIBLE, speedUp.getVisibility());

        // The same upper area, now on the expanded bubble, triggers the speed-up.
        tap(bubble, bubble.getTop() + 2);
        idle(100);
        assertEquals("加速成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, window.getMSpeedIcon().getVisibility());

        // collapses by itself after 3 s, a tap expands it again; the lower half leaves the game
        idle(3400);
        assertEquals(View.GONE, speedUp.getVisibility());
        tap(bubble, bubble.getTop() + 2);
        idle(400);
        // 2 px above the bottom edge of the expanded bubble.
        tap(bubble, bubble.getBottom() - 2);
        idle(400);
        assertEquals(2, PluginClient.get().getState());
        // The back-home screen is started on the application context, so the intent is read from
        // the application's shadow rather than the game activity's.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.vivo.casualgamecenter.page.plugin.BackHomeActivity", home.getComponent().getClassName());
        // Leaving the game also collapses the bubble.
        assertEquals(View.GONE, speedUp.getVisibility());
    }
}
