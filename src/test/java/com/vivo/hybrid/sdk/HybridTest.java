package com.vivo.hybrid.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.stubs.HybridPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HybridTest {

    @Test
    public void requestGoesToThePlatformAndItsAnswerComesBackOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HybridManager.sInstance = null;
        HybridPlatform platform = new HybridPlatform();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(HybridPlatform.ACTION_BIND).setPackage(HybridPlatform.PACKAGE),
                new ComponentName(HybridPlatform.PACKAGE, "BindHybrid"), platform);
        List<Integer> codes = new ArrayList<>();
        Request request = new Request("startHybridApp");
        request.addParam("packageName", "com.example.game");
        // The cast picks the Callback overload of execute for the lambda; each call records only
        // the code.
        Hybrid.execute(app, request, (Hybrid.Callback) (code, json) -> codes.add(code));
        // Delivery runs through the main looper, so it is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, platform.received().size());
        JSONObject sent = new JSONObject(platform.received().get(0));
        // The sent JSON names the request under request_key, its params as added, and the caller's
        // package under client_pkg.
        assertEquals("startHybridApp", sent.getString("request_key"));
        assertEquals("com.example.game", sent.getJSONObject("params").getString("packageName"));
        assertEquals(app.getPackageName(), sent.getString("client_pkg"));
        assertEquals(List.of(0), codes);
        // the timeout of the answered request no longer fires
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // Ten more seconds of shadow time leave the list at its single entry.
        assertEquals(List.of(0), codes);
    }

    @Test
    public void platformInfoComesFromTheInstalledPlatformPackage() {
        Application app = RuntimeEnvironment.getApplication();
        HybridManager.sInstance = null;
        // Nothing is installed yet, so the check is false before the package is added.
        assertFalse(Hybrid.isHybridPlatformInstalled(app));
        PackageInfo info = new PackageInfo();
        info.packageName = HybridPlatform.PACKAGE;
        // Package versionCode 1080 and meta-data platformVersion 1090 differ, so the two getters
        // below show which source each reads.
        info.versionCode = 1080;
        info.versionName = "10.8";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = HybridPlatform.PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("platformVersion", 1090);
        shadowOf(app.getPackageManager()).installPackage(info);

        HybridPlatformInfo platformInfo = Hybrid.getHybridPlatformInfo(app);
        assertTrue(Hybrid.isHybridPlatformInstalled(app));
        assertEquals(1080, platformInfo.getPkgVersionCode());
        assertEquals(1090, platformInfo.getPlatformVersionCode());
    }

    @Test
    public void withoutThePlatformWaitingRequestsFailAsNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        HybridManager.sInstance = null;
        // The bind action is declared unbindable, so the manager cannot connect.
        shadowOf(app).declareActionUnbindable(HybridPlatform.ACTION_BIND);
        List<Integer> codes = new ArrayList<>();
        Hybrid.execute(app, new Request("startHybridApp"), (Hybrid.Callback) (code, json) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        // The waiting request is answered once, with -2, after the looper runs.
        assertEquals(List.of(-2), codes);
    }
}
