package com.vivo.casualgamecenter.page.faq;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.api.solution.PathSolutionKt;
import com.vivo.game.account.PrivacyHelper;
import com.vivo.game.account.VRouter;
import com.vivo.stubs.FeedbackDesk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plain text FAQ screen (it has no route of its own: a test route opens it), sending to the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void plainTextFeedbackNeedsSixCharactersAndArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackDesk.start();
        PrivacyHelper.setAgreed(true);
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class).setup().get();

        EditText text = screen.findViewById(R.id.edt_faq_text);
        TextView commit = screen.findViewById(R.id.tv_commit);
        int before = FeedbackDesk.taken().size();
        text.setText("slow");
        commit.performClick();
        assertEquals(app.getString(R.string.casual_faq_commit_content_less_than_request), ShadowToast.getTextOfLatestToast());
        assertEquals(before, FeedbackDesk.taken().size());

        text.setText("games load slowly");
        assertEquals("17/200", ((TextView) screen.findViewById(R.id.tv_words_count)).getText().toString());
        commit.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("games load slowly", FeedbackDesk.taken().get(before).get("content"));
    }
}
