/*
 * SplashActivity's first-run privacy notice is tested, along with the launch that follows consent.
 * launch builds the activity from a launcher intent or a deep link. notice returns the latest
 * dialog only when it is a CustomBottomDialog that is showing. waitLaunch outlasts the background
 * wait and drains the main looper so the home start becomes visible. The tests check that nothing
 * starts before consent and that agreeing opens the game or study home with the deep link's query
 * values as extras. They also check that declining or cancelling finishes the screen and leaves
 * the notice to return.
 */
package com.vivo.casualgamecenter.page.splash;

import com.vivo.casualgamecenter.page.webview.CommonWebViewActivity;
import com.vivo.casualgamecenter.page.study.MainStudyActivity;
import com.vivo.casualgamecenter.page.main.MainGameActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.core.base.BaseMVPActivity;
import com.vivo.casualgamecenter.core.utils.dialog.CustomBottomDialog;
import com.vivo.game.account.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity launch(String deepLink) {
        // A null deep link means a start from the launcher; any other string is parsed into a view
        // intent with that URI.
        Intent intent = deepLink == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static CustomBottomDialog notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is of another type or has been dismissed, so tests
        // can assert that no notice is up.
        return dialog instanceof CustomBottomDialog && dialog.isShowing() ? (CustomBottomDialog) dialog : null;
    }

    /** The launch wait runs on a background thread for at least 500 ms, then posts to the main thread. */
    private static void waitLaunch() throws InterruptedException {
        // 900 ms leaves 400 ms beyond the 500 ms minimum for the background thread to post its
        // result before the looper is drained.
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchShowsTheNoticeWhoseLinkOpensThePolicyAndNothingStartsBeforeConsent() throws Exception {
        SplashActivity splash = launch(null);
        CustomBottomDialog notice = notice();
        assertNotNull(notice);
        TextView content = notice.findViewById(R.id.tv_dialog_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Agreement", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(content);
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(BaseMVPActivity.POLICY_URL, policy.getStringExtra("url"));
        waitLaunch();
        // Even after the full wait nothing has started and the splash stays open, because consent
        // was never given.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void agreeOpensTheGameHomeAfterTheWaitAndALaterLaunchSkipsTheNotice() throws Exception {
        SplashActivity splash = launch("vcasual://vivo.com/splash?sourcePkg=com.x&sourceType=push");
        notice().findViewById(R.id.tv_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing alone starts nothing; the home opens only once the launch wait has ended.
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitLaunch();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), home.getComponent().getClassName());
        // The deep link's query values, sourcePkg=com.x and sourceType=push, reach the home intent
        // as extras with the same names.
        assertEquals("com.x", home.getStringExtra("sourcePkg"));
        assertEquals("push", home.getStringExtra("sourceType"));
        assertTrue(splash.isFinishing());

        // Clears recorded dialogs so notice() reflects only the second launch, where the stored
        // consent should skip the notice.
        ShadowDialog.reset();
        SplashActivity again = launch(null);
        assertNull(notice());
        waitLaunch();
        assertEquals(MainGameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inStudyModeTheHomeIsTheStudyPage() throws Exception {
        GlobalSettings.Companion.saveIsGameMode(false);
        SplashActivity splash = launch(null);
        notice().findViewById(R.id.tv_dialog_positive).performClick();
        waitLaunch();
        assertEquals(MainStudyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineOrCancelClosesTheScreenAndTheNoticeComesBack() throws Exception {
        SplashActivity splash = launch(null);
        notice().findViewById(R.id.tv_dialog_negative).performClick();
        assertTrue(splash.isFinishing());
        SplashActivity cancelled = launch(null);
        // Cancelling is tested apart from the negative button; the looper is drained so the cancel
        // callbacks have run before finishing is checked.
        notice().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        waitLaunch();
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        ShadowDialog.reset();
        launch(null);
        // The notice appears again on a later launch, so neither declining nor cancelling stored
        // consent.
        assertNotNull(notice());
    }
}
