/*
 * Drives the feedback screens under Robolectric and checks what FeedbackDesk records from them.
 * open routes a path through VRouter from a throwaway activity, then builds the activity that the
 * navigation asked to start. pickReason lays out the reason list so that a row exists to tap, and
 * waitFor pumps the main looper until a condition holds. The two tests cover the FAQ page's
 * enabling and length rules and the dialog's never-show-again flag.
 */
package com.vivo.casualgamecenter.page.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.api.solution.PathSolutionKt;
import com.vivo.game.account.PrivacyHelper;
import com.vivo.game.account.VRouter;
import com.vivo.stubs.FeedbackDesk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback screens, opened as the app opens them, sending to the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {
    /**
     * The Application Robolectric creates for the test, kept to read string resources for
     * comparison.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts with FeedbackDesk started and privacy marked
     * agreed.
     */
    @Before
    public void setUp() throws Exception {
        FeedbackDesk.start();
        PrivacyHelper.setAgreed(true);
    }

    static <T extends Activity> T open(String path, Class<T> page) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the navigation only records the intent on from; the Kotlin callback
        // ignores its argument and must return Unit.
        PathSolutionKt.navigation(VRouter.INSTANCE, from, path, s -> Unit.INSTANCE);
        // Building the page from the recorded intent keeps whatever extras the router put on it.
        return Robolectric.buildActivity(page, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s. A condition already true returns at once, without
        // idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs callbacks posted to the main thread, such as send results, before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void pickReason(Activity screen, int position) {
        RecyclerView reasons = screen.findViewById(R.id.rv_problem);
        // A RecyclerView has no size until it is measured and laid out, and until then
        // findViewHolderForAdapterPosition finds no holder to click.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 1000);
        reasons.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void feedbackWithGameAndReasonArrivesAndClosesTheScreen() throws Exception {
        FAQActivity screen = open("/faq", FAQActivity.class);
        Button submit = screen.findViewById(R.id.btn_commit);
        ArrayList<View> submits = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(submits, app.getString(R.string.casual_faq_commit), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, submits.size());
        ((EditText) screen.findViewById(R.id.et_game_name)).setText("Bubble Pop");
        assertFalse(submit.isEnabled());
        // A game name alone leaves submit disabled; picking a reason enables it.
        pickReason(screen, 1);
        assertTrue(submit.isEnabled());

        ((EditText) screen.findViewById(R.id.et_other_feedback)).setText("abc");
        // "abc" has 3 characters, so the counter reads 3/200.
        assertEquals("3/200", ((TextView) screen.findViewById(R.id.tv_input_count)).getText().toString());
        int before = FeedbackDesk.taken().size();
        submit.performClick();
        // Text this short gets a toast instead of a send, which is why the count later grows by
        // exactly one.
        assertEquals(app.getString(R.string.casual_faq_commit_content_less_than_request), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_other_feedback)).setText("it stops at level two");
        submit.performClick();
        // The screen finishes only after the send completes, so the checks below wait for it.
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.casual_faq_commit_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, FeedbackDesk.taken().size());
        // The new entry is at index before, just past the entries that existed earlier.
        Map<String, String> taken = FeedbackDesk.taken().get(before);
        assertEquals("Bubble Pop", taken.get("gameName"));
        assertEquals("2", taken.get("feedBackType"));
        assertEquals("it stops at level two", taken.get("content"));
    }

    @Test
    public void dialogRemembersNeverShowAgainAndSendsForItsGame() throws Exception {
        // A plain activity plays the game that opens the dialog.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackDialogActivity.Starter.startFeedbackDialog(game, "com.example.pop", "1", null, "Bubble Pop");
        Intent started = shadowOf(game).getNextStartedActivity();
        FeedbackDialogActivity dialog = Robolectric.buildActivity(FeedbackDialogActivity.class, started).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().contains("Bubble Pop"));

        pickReason(dialog, 0);
        dialog.findViewById(R.id.fl_never_show_again).performClick();
        int before = FeedbackDesk.taken().size();
        dialog.findViewById(R.id.btn_commit).performClick();
        waitFor(dialog::isFinishing);
        // The flag is stored in MMKV under NEVER_SHOW_KEY, keyed by the game's package name.
        assertTrue(MMKV.mmkvWithID(FeedbackDialogActivity.NEVER_SHOW_KEY).decodeBool("com.example.pop", false));
        Map<String, String> taken = FeedbackDesk.taken().get(before);
        assertEquals("com.example.pop", taken.get("pkgName"));
        // The recorded type is the same "1" string that was passed to the starter.
        assertEquals("1", taken.get("feedBackType"));
    }
}
