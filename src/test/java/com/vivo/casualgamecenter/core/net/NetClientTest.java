/*
 * Drives a real request through NetWork to the server that StandInServer.start returns, after
 * registering that server with ContentServer. The callback is turned into a CompletableFuture, so
 * each test blocks for up to ten seconds for either the parsed body or the error code. One test
 * checks that page parameters reach the query and that the reply is parsed into a Map. The other
 * switches ContentServer down and counts the requests the server records for a single call.
 */
package com.vivo.casualgamecenter.core.net;

import com.vivo.game.account.NetWork;
import com.vivo.game.account.PlayStationUrls;
import com.vivo.stubs.ContentServer;
import com.vivo.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The app's request path (NetWork → NetClientBuilder → OkHttp with RetryInterceptor) against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Tests read this server's received log, so it is registered before any request goes out.
        server = StandInServer.start();
        ContentServer.register(server);
    }

    @After
    public void tearDown() {
        // Clears the down flag so that a failure switched on by one test does not carry into the
        // next test.
        ContentServer.setDown(false);
    }

    /**
     * Completes the future with the parsed body on success or with the integer error code on
     * error, so callers tell the two apart by type. onFinish leaves the future untouched.
     */
    private CompletableFuture<Object> get(Map<String, String> params) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        NetWork.INSTANCE.url(PlayStationUrls.INSTANCE.getTopPageUrl()).params(params).type(Map.class)
                .callback(new NetWork.ICallBack<Object>() {
                    @Override public void onSuccess(Object h) { result.complete(h); }
                    @Override public void onFinish() { }
                    @Override public void onError(int code, String error) { result.complete(code); }
                }).start();
        return result;
    }

    @Test
    public void pageParamsReachTheServerAndItsDataIsParsed() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "3");
        // The null value is put in on purpose: the query check below expects exactly pageIndex=3,
        // so this entry must not appear in what is sent.
        params.put("idList", null);
        Map<?, ?> page = (Map<?, ?>) get(params).get(10, TimeUnit.SECONDS);
        // assertEquals(Object, Object) passes only if the value equals the Double 3.0; an Integer
        // 3 would fail.
        assertEquals(3.0, page.get("pageNum"));
        assertEquals(6, ((List<?>) page.get("games")).size()); // 30 games, 12 a page
        assertEquals(false, page.get("hasNext"));
        List<StandInServer.Received> sent = server.received("/api/playStation/topPage");
        // Only the last recorded request is checked, since the log may hold earlier requests to
        // the same path.
        assertEquals("pageIndex=3", sent.get(sent.size() - 1).query);
    }

    @Test
    public void aFailingServerIsAskedFourTimesThenTheCallerGetsAnError() throws Exception {
        ContentServer.setDown(true);
        // The count is taken before the call so that the four below is relative to it.
        int before = server.received("/api/playStation/topPage").size();
        Object result = get(new HashMap<>()).get(10, TimeUnit.SECONDS);
        assertEquals(-1004, result); // empty 500 body: unreadable data
        // A single get() yields four recorded requests before onError completes the future.
        assertEquals(4, server.received("/api/playStation/topPage").size() - before);
    }
}
