/*
 * Binds a click listener to a plain View through GameViewClickManager for a game of type 3, then
 * checks that tapping it makes GamePackages serve the version-7 APK. Before the tap it sets up the
 * same conditions PackageStatusManagerTest uses: bound download and patch services, a filesystem
 * with free space, an active wifi connection and consent already given. With these in place no
 * dialog has to be answered. The wait is a polling loop that drains the main looper until the
 * served path appears or 20 seconds pass.
 */
package com.vivo.casualgamecenter.core.widgets;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.core.pm.PackageStatusManagerTest;
import com.vivo.game.account.ClickOptions;
import com.vivo.game.account.GameViewClickManager;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.PatchApplyService;
import com.vivo.stubs.GamePackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.net.URI;

import static org.robolectric.Shadows.shadowOf;

/** A game button bound by GameViewClickManager: its tap goes to the hub and downloads the game. */
@RunWith(RobolectricTestRunner.class)
public class GameViewClickManagerTest {

    /**
     * Registers the created service's binder for an Intent naming that service, so the
     * downloader's bindService connects to it.
     */
    private static void bind(Application app, Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    @Test
    public void apkGameButtonStartsItsDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A root filesystem of 1 << 20 blocks, all of them free and available, so the space check
        // passes.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        bind(app, DownloadService.class, Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        bind(app, PatchApplyService.class, Robolectric.buildService(PatchApplyService.class).create().get().onBind(null));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        String pkg = "com.example.click.apk";
        GameBean bean = new GameBean();
        bean.setPkgName(pkg);
        bean.setGameName(pkg);
        bean.setGameType(3);
        bean.setGameVersionCode("7");
        bean.setDownloadUrl(GamePackages.url(pkg, 7));
        // The MD5 is computed from the bytes GamePackages serves for the URL's path, so the
        // downloaded file matches it.
        bean.setApkMd5(GamePackages.md5(GamePackages.bytes(new URI(bean.getDownloadUrl()).getPath())));
        bean.setSize(GamePackages.SIZE / 1024);
        View button = new View(activity);
        // ClickOptions wraps the bean with 0 and null, and the listener is attached to a bare View
        // created in the activity.
        GameViewClickManager.INSTANCE.bindClickListener(activity, new ClickOptions(bean, 0, null), button);

        // Consent is set before the tap, so the hub does not stop at its warning dialog.
        PackageStatusManagerTest.mobileNetConsent(true);
        button.performClick();
        // Polls for up to 20 seconds, idling the main looper between checks, until GamePackages
        // records the exact path with its suffix.
        long end = System.currentTimeMillis() + 20000;
        while (!GamePackages.served().contains(GamePackages.PATH + pkg + "/7.apk@0")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no download after the tap");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
