/*
 * Feeds the union command classes the strings and success flags they receive and checks where the
 * results land. ChannelInfoData round-trips its parameters through its code.
 * PayCancelCallbackTask, QueryAuthenticStatusCallback and LogoutHandler store into the
 * AuthenticResultManager and AccountManager2 singletons. Those singletons keep values between
 * calls, so each test sets or overwrites what it then checks.
 */
package com.vivo.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.unionsdk.open.OrderResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnionCommandsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void commandParametersArriveAtTheServerSideAsSent() {
        ChannelInfoData sent = new ChannelInfoData();
        sent.putChannelInfo("ch=store", "4.7.4.2");
        ChannelInfoData received = new ChannelInfoData();
        // The receiving side is built only from the sender's code, so getParam returning the same
        // values shows the code carries both parameters.
        received.onCallback(context, sent.getCode(), "com.example.game");
        assertEquals("ch=store", received.getParam(ChannelInfoData.CHANNEL_INFO_KEY));
        assertEquals("4.7.4.2", received.getParam(ChannelInfoData.SDK_VERSION_NAME_KEY));
    }

    @Test
    public void payCancelFromTheServerKeepsTheOrderAndPushFlag() {
        // A full cancel message with success true, where pushBySdk is "1" and isSame is "true".
        new PayCancelCallbackTask().onReceive(context,
                "{\"cpOrderNumber\":\"cp-1\",\"transNo\":\"t-1\",\"orderAmount\":\"600\",\"pushBySdk\":\"1\",\"isSame\":\"true\"}", true);
        AuthenticResultManager results = AuthenticResultManager.getInstance();
        OrderResultInfo info = results.payCancelled;
        assertTrue(info.isValid());
        // The order is kept valid with status PAY_UNTREATED.
        assertEquals(OrderResultInfo.OrderStatus.PAY_UNTREATED, info.getStatus());
        assertTrue(results.payCancelSame);
        assertTrue(results.payCancelPushBySdk);

        // A second cancel with only an order number overwrites the first, so the result is no
        // longer valid and both flags read false. Here pushBySdk is "true", where the first
        // message used "1".
        new PayCancelCallbackTask().onReceive(context, "{\"cpOrderNumber\":\"cp-2\",\"pushBySdk\":\"true\"}", true);
        assertFalse(results.payCancelled.isValid());
        assertFalse(results.payCancelSame);
        assertFalse(results.payCancelPushBySdk);
    }

    @Test
    public void authenticationStatusIsKeptOnlyWhenSuccessfulAndBadCodesRead104() {
        AuthenticResultManager results = AuthenticResultManager.getInstance();
        // Starts from -1 so the unsuccessful call below can be seen to leave it alone.
        results.setResultCode(-1);
        new QueryAuthenticStatusCallback().onReceive(context, "{\"authenticResultCode\":\"7\"}", false);
        assertEquals(-1, results.resultCode);
        new QueryAuthenticStatusCallback().onReceive(context, "{\"authenticResultCode\":\"7\"}", true);
        assertEquals(7, results.resultCode);
        // An empty object has no authenticResultCode, and the stored code becomes 104.
        new QueryAuthenticStatusCallback().onReceive(context, "{}", true);
        assertEquals(104, results.resultCode);
    }

    @Test
    public void serverLogoutDropsTheAccountOnlyWhenItSucceeded() {
        AccountInfo account = new AccountInfo();
        account.setOpenId("open-3");
        AccountManager2.getInstance().setLoginInfo(account);
        // A failed logout leaves the logged-in account in place but still records logoutCode 4.
        new LogoutHandler().onReceive(context, "{\"logoutCode\":\"4\"}", false);
        assertEquals(account, AccountManager2.getInstance().getLoginInfo());
        assertEquals(4, AuthenticResultManager.getInstance().logoutCode);
        // Only the successful logout clears the login info.
        new LogoutHandler().onReceive(context, "{\"logoutCode\":\"5\"}", true);
        assertEquals(null, AccountManager2.getInstance().getLoginInfo());
        assertEquals(5, AuthenticResultManager.getInstance().logoutCode);
    }
}
