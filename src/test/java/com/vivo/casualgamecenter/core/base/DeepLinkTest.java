/*
 * Checks how a deep-link screen built on BaseIntentActivity turns a vcasual link into intent
 * extras, follows a jumpToTarget route, reads a new intent again and decides where back leads.
 * Each test opens a bare DeepLinkPage with an ACTION_VIEW intent and inspects the resulting extras
 * or the next activity the shadow recorded as started. Consent is marked as given before each test
 * unless the test clears it.
 */
package com.vivo.casualgamecenter.core.base;

import com.vivo.casualgamecenter.page.study.MainStudyActivity;
import com.vivo.casualgamecenter.page.main.MainGameActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.api.solution.UriSolutionKt;
import com.vivo.game.account.BaseMVPPresenter;
import com.vivo.game.account.IBaseView;
import com.vivo.game.account.PrivacyHelper;
import com.vivo.game.account.VRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** A screen that takes deep links, as the home, download, FAQ and web screens do. */
    public static class DeepLinkPage extends BaseIntentActivity<BaseMVPPresenter<DeepLinkPage>> implements IBaseView {
        @Override
        public int provideContentViewId() {
            // Any existing layout will do; the tests only exercise the base class's intent
            // handling.
            return R.layout.casual_splash_activity_layout;
        }

        @Override
        public BaseMVPPresenter<DeepLinkPage> createPresenter() {
            return new BaseMVPPresenter<DeepLinkPage>(this, this) {
            };
        }

        @Override
        public void bindView() {
        }

        @Override
        public void init() {
        }
    }

    /**
     * The JSON is encoded twice, and the tests expect gameId 7 and tab rank to arrive as plain
     * extras, so both layers come off on the way in.
     */
    private static final String ARGS = Uri.encode(Uri.encode("{\"gameId\":\"7\",\"tab\":\"rank\"}"));

    @Before
    public void setUp() {
        // With consent given, no privacy notice gets in the way; the policy-page test turns it off
        // again.
        PrivacyHelper.setAgreed(true);
    }

    /** Opens the screen with the deep link as the system hands it over. */
    private static DeepLinkPage open(String uri) {
        // setup() takes the screen through create, start and resume, which is where the link gets
        // read.
        return Robolectric.buildActivity(DeepLinkPage.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    @Test
    public void argsAndParamsBecomeExtrasAndBackGoesToTheGameHome() {
        DeepLinkPage page = open("vcasual://vivo.com/deeplink?args=" + ARGS + "&isBackMain=true&from=push&sourcePkg=com.x");
        assertEquals("7", page.getIntent().getStringExtra("gameId"));
        assertEquals("rank", page.getIntent().getStringExtra("tab"));
        assertEquals("push", page.getIntent().getStringExtra("from"));
        // isBackMain=true makes back start the game home, carrying sourcePkg over and setting
        // sourceType to desktop.
        page.onBackPressed();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("com.x", home.getStringExtra("sourcePkg"));
        assertEquals("desktop", home.getStringExtra("sourceType"));
    }

    @Test
    public void jumpToTargetOpensItsRouteAndANewIntentIsReadAgain() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vcasual://vivo.com/deeplink?jumpToTarget="
                + Uri.encode(Uri.encode("vcasual://vivo.com/mainstudy?word=a b"))));
        ActivityController<DeepLinkPage> controller = Robolectric.buildActivity(DeepLinkPage.class, link).setup();
        Intent jumped = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainStudyActivity.class.getName(), jumped.getComponent().getClassName());
        assertEquals("a b", jumped.getStringExtra("word"));
        // A second link delivered through onNewIntent replaces the intent, and its args are read
        // into extras again.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vcasual://vivo.com/deeplink?args=" + ARGS + "&from=again")));
        assertEquals("again", controller.get().getIntent().getStringExtra("from"));
        assertEquals("7", controller.get().getIntent().getStringExtra("gameId"));
    }

    @Test
    public void aNewIntentWithoutJumpToTargetDoesNotJumpAgain() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vcasual://vivo.com/deeplink?jumpToTarget="
                + Uri.encode(Uri.encode("vcasual://vivo.com/mainstudy?word=a b"))));
        ActivityController<DeepLinkPage> controller = Robolectric.buildActivity(DeepLinkPage.class, link).setup();
        // Takes the jump caused by the first link off the recorded list, so the null below
        // reflects only the new intent.
        shadowOf(controller.get()).getNextStartedActivity();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vcasual://vivo.com/deeplink?from=again")));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aLinkToThePolicyPageStillAsksForConsentFirst() {
        PrivacyHelper.setAgreed(false);
        // Even a link to the policy page itself brings up the consent notice when consent has not
        // been given.
        open("vcasual://vivo.com/webview?url=" + Uri.encode(BaseMVPActivity.POLICY_URL));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != null && notice.isShowing());
    }

    @Test
    public void backStaysPutWithoutIsBackMainOrOnTheHomeRouteItself() {
        DeepLinkPage page = open("vcasual://vivo.com/deeplink?from=push");
        page.onBackPressed();
        assertNull(shadowOf(page).getNextStartedActivity());
        // A link to the home route with isBackMain still does not start the home again on back.
        Intent self = new Intent(Intent.ACTION_VIEW, Uri.parse("vcasual://vivo.com/maingame?isBackMain=true"));
        DeepLinkPage home = Robolectric.buildActivity(DeepLinkPage.class, self).setup().get();
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
