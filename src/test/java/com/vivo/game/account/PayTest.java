package com.vivo.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.vivo.stubs.StandInServer;
import com.vivo.unionsdk.open.OrderResultInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void tearDown() {
        // Clearing the shared PayManager keeps state left by one test out of the next.
        PayManager.getInstance().clear();
    }

    @Test
    public void payOpensTheCashierPageAndItsCloseWithoutPaymentAnswersUnpaid() throws Exception {
        // Started before startPay, since the cashier URL checked below must begin with the address
        // it publishes under StandInServer.SETTING.
        StandInServer.start();
        Activity game = Robolectric.setupActivity(Activity.class);
        PayOrder order = new PayOrder.PayOrderBuilder().setCpOrderNumber("cp-7").setProductPrice("600")
                .setProductDesc("gems").setTransNo("t-7").build();
        final List<String> results = new ArrayList<>();
        OrderResultCallback callback = new OrderResultCallback() {
            @Override
            public void onOrderResult(int code, OrderResultInfo result) {
                // Each result is flattened to code:cpOrderNumber:transNo so the whole history
                // compares as one string; a close without payment gives [-1:cp-7:t-7].
                results.add(code + ":" + result.getCpOrderNumber() + ":" + result.getTransNo());
            }
        };

        PayManager.getInstance().startPay(game, order, callback);
        // Robolectric records rather than launches started activities, so the intent is read from
        // the game's shadow and resolved through the package manager to show it targets
        // UnionJumpActivity.
        Intent jump = shadowOf(game).getNextStartedActivity();
        assertEquals(UnionJumpActivity.class.getName(),
                game.getPackageManager().resolveActivity(jump, 0).activityInfo.name);
        Uri page = jump.getData();
        assertEquals("1", page.getQueryParameter("pageType"));
        assertEquals(game.getPackageName(), page.getQueryParameter("clientPkg"));
        String cashier = page.getQueryParameter("webUrl");
        // The cashier address is the server base plus /vcoin/wap/cashier and a fragment holding
        // the order, e.g. cpOrderNumber=cp-7 and pushBySdk=0; passing cashier as the message
        // prints it on failure.
        assertTrue(cashier, cashier.startsWith(System.getProperty(StandInServer.SETTING) + "/vcoin/wap/cashier#"));
        assertTrue(cashier, cashier.contains("cpOrderNumber=cp-7") && cashier.contains("pushBySdk=0"));
        assertTrue(PayManager.getInstance().isPaying());
        // The first page is set up from the same intent and stays alive while the game reopens the
        // cashier.
        ActivityController<UnionJumpActivity> first = Robolectric.buildActivity(UnionJumpActivity.class, jump).setup();

        // The game reopens the cashier once: the first close of the page is absorbed.
        PayManager.getInstance().resumePay(game);
        ActivityController<UnionJumpActivity> second = Robolectric.buildActivity(UnionJumpActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Order matters here: the first page is destroyed while the second is still up, and only
        // after the second is destroyed does the callback fire once and isPaying drop to false.
        first.pause().stop().destroy();
        assertTrue(results.isEmpty());
        second.pause().stop().destroy();
        assertEquals("[-1:cp-7:t-7]", results.toString());
        assertFalse(PayManager.getInstance().isPaying());
    }

    @Test
    public void aFailedImageLeavesTheCashierPageShown() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.setupActivity(Activity.class);
        final String url = "https://pay.game-portal.example/vcoin/wap/cashier";
        AccountManager2.getInstance().openWebPage(game, url, 1);
        UnionJumpActivity page = Robolectric.buildActivity(UnionJumpActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The page's own root is the first child of the content frame; its child 0 is taken as the
        // WebView and child 1 as the view checked after the error.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) layout.getChildAt(0);
        // startsWith rather than equals, since the loaded URL may carry more after the given one.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));

        // The failing request is a sub-resource (isForMainFrame false) with error -2 and a
        // name-resolution description.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url + "/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // No new load happened and the view at index 1 stays GONE, so the cashier page is still
        // what is shown.
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
    }
}
