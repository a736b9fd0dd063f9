/*
 * CommonWebViewActivity is tested as reached through the "/webview" route with its "url" extra. An
 * https address on the tested host is loaded and gets a vvc_pn cookie. Later URLs are left to the
 * WebView but still get the cookie, and the page title comes from the chrome client. A
 * show_title=0 query hides the title bar, and an http address loads nothing.
 */
package com.vivo.casualgamecenter.page.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.vivo.casualgamecenter.R;
import com.vivo.casualgamecenter.api.solution.PathSolutionKt;
import com.vivo.game.account.PrivacyHelper;
import com.vivo.game.account.VRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page ("/webview"), opened with its url as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    static CommonWebViewActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PathSolutionKt.navigation(VRouter.INSTANCE, from, "/webview", s -> Unit.INSTANCE);
        // The router builds the intent and the url extra is added afterwards, so the page reads it
        // as it would from any caller.
        Intent intent = shadowOf(from).getNextStartedActivity().putExtra("url", url);
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsSafeUrlAndHandsEachUrlToTheAccountSession() {
        PrivacyHelper.setAgreed(true);
        CommonWebViewActivity page = open("https://game.vivo.com.cn/help");
        WebView web = page.findViewById(R.id.casual_web_view);
        // Drains the main looper so a load posted during setup has run before the last loaded URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://game.vivo.com.cn/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://game.vivo.com.cn/help").contains("vvc_pn="));

        // Returning false leaves the navigation to the WebView. The cookie check that follows
        // shows the client still sets the cookie for the new URL.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://act.vivo.com/next"));
        assertTrue(CookieManager.getInstance().getCookie("https://act.vivo.com/next").contains("vvc_pn="));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Help");
        assertEquals("Help", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPageAskingForNoTitleShowsItsContentWithoutTheTitle() {
        PrivacyHelper.setAgreed(true);
        CommonWebViewActivity page = open("https://game.vivo.com.cn/help?show_title=0");
        assertEquals(View.VISIBLE, page.findViewById(R.id.casual_web_view).getVisibility());
        // The web view stays visible while only the title block is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.point_head_title).getVisibility());
    }

    @Test
    public void refusesAnUnsafeUrl() {
        CommonWebViewActivity page = open("http://game.vivo.com.cn/help");
        // With the http scheme the view records no loaded URL at all.
        assertNull(shadowOf((WebView) page.findViewById(R.id.casual_web_view)).getLastLoadedUrl());
    }
}
