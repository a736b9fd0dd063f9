/*
 * Runs the anti-addiction manager against a union-account server registered in setUp and checks
 * the play-time warning and the forced jump it starts. setUp also reports this process as being in
 * the foreground, and the tests move time forward by idling the main looper. awaitAnswer polls
 * until the manager has stored data for the requested account, then returns whatever activity was
 * started by that point.
 */
package com.vivo.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.vivo.stubs.StandInServer;
import com.vivo.stubs.UnionAccountStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        UnionAccountStandIn.register(StandInServer.start());
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        NetworkMonitor.getInstance().init(app);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Lists this process as the only running one, with foreground importance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private Intent awaitAnswer(String openId) throws Exception {
        // 250 tries with a 20 ms sleep each give about five seconds before the wait fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AntiAddictionData data = AntiAddictionManager.getInstance().antiAddictionData;
            // The server's answer for an account carries the uuid "u-" plus its open id, which is
            // how the answer for this test's account is recognised.
            if (data != null && ("u-" + openId).equals(data.getUuid())) {
                return shadowOf(app).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the union account server");
    }

    @Test
    public void playTimeLimitWarnsAtTenMinutesAndEndsAtZero() throws Exception {
        UnionAccountStandIn.limit("minor-1", 15);
        AntiAddictionManager.getInstance().init(app, "minor-1", true);
        // With fifteen minutes left, nothing is started yet and no toast shows.
        assertNull(awaitAnswer("minor-1"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // After five minutes, 15 − 5 = 10 minutes remain, which brings the ten-minute warning
        // toast but no jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("距离游戏下线还有10分钟", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Ten more minutes bring the remaining time to 0, and the manager starts the jump intent
        // with j_type 1004, aimed at this app's package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Intent jump = shadowOf(app).getNextStartedActivity();
        Uri uri = jump.getData();
        assertTrue(uri.toString().startsWith("gameunion://union.example/openjump"));
        assertEquals("1004", uri.getQueryParameter("j_type"));
        assertEquals(app.getPackageName(), jump.getPackage());
    }

    @Test
    public void noPlayTimeLeftShowsTheAttentionAtOnce() throws Exception {
        // With a limit of zero, the jump starts at once and carries the server's prompt, with no
        // warning first.
        UnionAccountStandIn.limit("minor-2", 0);
        AntiAddictionManager.getInstance().init(app, "minor-2", true);
        Intent jump = awaitAnswer("minor-2");
        assertEquals("1004", jump.getData().getQueryParameter("j_type"));
        assertEquals("play time is over for today", jump.getData().getQueryParameter("prompt"));
    }
}
