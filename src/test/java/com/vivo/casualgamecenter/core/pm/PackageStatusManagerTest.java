/*
 * Exercises PackageStatusManager.onDownloadBtnClick and its package status flow under Robolectric.
 * The download and patch services are bound by hand, the filesystem size is faked and the network
 * type is chosen per test. Each test taps a game in a different state: not installed, installed on
 * the phone, installed in the engine, on mobile data, or without space. It then checks what
 * follows, which is a dialog, a started activity, a download served by GamePackages, or no
 * download state at all. setUp resets the static consent field and stops any earlier download
 * service before each test, and asynchronous results are awaited by polling while the main looper
 * is drained.
 */
package com.vivo.casualgamecenter.core.pm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.core.utils.dialog.activity.InstalledCompletedDialogActivity;
import com.vivo.casualgamecenter.page.gameloading.GameLoadingActivity;
import com.vivo.casualgamecenter.page.gameloading.GameLoadingActivityTest;
import com.vivo.game.account.ApfEngine;
import com.vivo.game.account.CommonDialog;
import com.vivo.game.account.GlobalSettings;
import com.vivo.game.account.PackageHelper;
import com.vivo.game.account.NetworkWarningDialog;
import com.vivo.game.account.PkgStatusData;
import com.vivo.game.download.GameDownloader;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.PatchApplyService;
import com.vivo.stubs.GamePackages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.MutableSharedFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game button's tap through the hub, PackageStatusManager.onDownloadBtnClick. */
@RunWith(RobolectricTestRunner.class)
public class PackageStatusManagerTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers a root filesystem of 1 << 20 (1048576) blocks, all of them free and available,
        // so the space check passes. withoutSpaceTheCleanDialogShows replaces it.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // a download service bound in an earlier test would run the jobs with that test's application
        GameDownloader.INSTANCE.getServiceHelper().stopDownloadService();
        // Each service is built and created directly, and its binder is handed to the shadow
        // application, so a later bindService for that service receives this binder.
        bind(DownloadService.class, Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        bind(PatchApplyService.class, Robolectric.buildService(PatchApplyService.class).create().get().onBind(null));
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // record started activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Consent is cleared before every test because the field is static and would otherwise
        // keep the value set by an earlier test.
        mobileNetConsent(false);
    }

    /** Whether the user has already accepted the hub's download dialog in this process (it asks until then). */
    public static void mobileNetConsent(boolean given) {
        try {
            // The field is set with a null receiver because it is static. If it were renamed, the
            // ReflectiveOperationException would surface as an AssertionError in every test.
            Field field = PackageStatusManager.class.getDeclaredField("isAllowedMobileNetDownload");
            field.setAccessible(true);
            field.setBoolean(null, given);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's part: a bound service hands over its binder. */
    private void bind(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a network of the given type (wifi or mobile) the active, connected one, with
        // subtype 0 and marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds a version-7 game whose URL comes from GamePackages and whose MD5 is computed from the
     * bytes GamePackages serves for that URL's path, so a completed download matches the checksum.
     * The size is GamePackages.SIZE divided by 1024.
     */
    private static GameBean game(String pkg) throws Exception {
        GameBean bean = new GameBean();
        bean.setPkgName(pkg);
        bean.setGameName(pkg);
        bean.setIcon("icon");
        bean.setGameVersionCode("7");
        bean.setDownloadUrl(GamePackages.url(pkg, 7));
        bean.setApkMd5(GamePackages.md5(GamePackages.bytes(new URI(bean.getDownloadUrl()).getPath())));
        bean.setSize(GamePackages.SIZE / 1024);
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Function1<Continuation<? super T>, Object> block) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> block.invoke((Continuation<? super T>) cont));
    }

    private static int status(String pkg) throws Exception {
        // The first entry of the flow's replay cache is taken as the current status, and an empty
        // cache returns -1.
        MutableSharedFlow<PkgStatusData> flow = call(c -> PackageStatusManager.INSTANCE.getPkgStateFlow(pkg, false, c));
        List<PkgStatusData> last = flow.getReplayCache();
        return last.isEmpty() ? -1 : last.get(0).getPkgStatus();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 seconds of wall time. The main looper is drained between checks so
        // posted callbacks and dialogs run, and the sleep gives background download threads time
        // to move.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void gameNotInstalledIsDownloadedAndItsStatusFollowsTheJob() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        String pkg = "com.example.hub.download";
        // The first call passes true, while status() later passes false; the assertion shows the
        // flow already holds STATUS_NO_INSTALL after this call.
        call(c -> PackageStatusManager.INSTANCE.getPkgStateFlow(pkg, true, c));
        assertEquals(PackageStatusManager.STATUS_NO_INSTALL, status(pkg));

        PackageStatusManager.INSTANCE.onDownloadBtnClick(game(pkg), activity, false);
        // the hub asks first, on wifi too, until the user accepts once
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetworkWarningDialog);
        // Accepting the warning dialog is what lets the job start, which the two status waits
        // below depend on.
        ShadowDialog.getLatestDialog().findViewById(com.vivo.game.account.R.id.positiveButton).performClick();
        waitFor(() -> status(pkg) == 30); // running
        // Uses >= so that any status at or past STATUS_DOWNLOAD_COMPLETE passes, even one reached
        // between two polls.
        waitFor(() -> status(pkg) >= PackageStatusManager.STATUS_DOWNLOAD_COMPLETE);
        // The entry must match the served path exactly, suffix included, as GamePackages records
        // it.
        assertTrue(GamePackages.served().contains(GamePackages.PATH + pkg + "/7.apk@0"));
    }

    /** A game installed on the phone, with its launcher activity. */
    public static void installOnPhone(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A ResolveInfo for the package's MAIN/LAUNCHER intent lets a launch lookup find the Main
        // activity, whose package is what the launch tests assert.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);
    }

    @Test
    public void aNewerVersionRecordedLaterShowsTheInstalledGameAsUpdatable() throws Exception {
        String pkg = "com.example.hub.newer";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Version 7 is on the phone. Recording 7 and then 8 must move the status to
        // STATUS_UPDATABLE.
        info.setLongVersionCode(7);
        shadowOf(app.getPackageManager()).installPackage(info);
        PackageStatusManager.INSTANCE.setPackageVersion(pkg, 7);
        PackageStatusManager.INSTANCE.setPackageVersion(pkg, 8);
        waitFor(() -> status(pkg) == PackageStatusManager.STATUS_UPDATABLE);
    }

    @Test
    public void installedGameIsLaunched() throws Exception {
        String pkg = "com.example.hub.installed";
        installOnPhone(pkg);

        PackageStatusManager.INSTANCE.onDownloadBtnClick(game(pkg), activity, false);
        // Advances the main looper by three seconds of virtual time so that delayed launch work
        // runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(pkg, started.getComponent().getPackageName());
        // A null download state shows the tap launched the game without queuing a download.
        assertNull(call(c -> GameDownloader.INSTANCE.getPkgDownloadState(pkg, c)));
    }

    @Test
    public void downloadedGameIsInstalledInTheEngineAndTheInstalledDialogShows() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Consent is given up front so that no warning dialog holds the download back.
        mobileNetConsent(true);
        String pkg = "com.example.hub.engine";
        PackageStatusManager.INSTANCE.onDownloadBtnClick(game(pkg), activity, false);
        // Reads from the application's started activities, not the test activity's, until an
        // InstalledCompletedDialogActivity for this package appears.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && pkg.equals(next.getStringExtra("pkgName"))
                    && InstalledCompletedDialogActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(PackageHelper.getInstance().isInstalled(pkg));
        // The installed-games list is polled rather than asserted, because it may lag behind the
        // isInstalled check above.
        waitFor(() -> GlobalSettings.Companion.getInstalledGames().getGames().stream().anyMatch(g -> pkg.equals(g.getPkgName())));
    }

    @Test
    public void gameInstalledInTheEngineOpensTheLoadingPage() throws Exception {
        String pkg = "com.example.hub.engine.installed";
        GameLoadingActivityTest.installInEngine(pkg);
        PackageStatusManager.INSTANCE.onDownloadBtnClick(game(pkg), activity, false);
        // The intent is read without idling the looper, so the loading page must already be
        // started when onDownloadBtnClick returns.
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Builds the loading page from the started Intent so its own code runs, then gives the
        // engine two seconds of looper time to start the game.
        Robolectric.buildActivity(GameLoadingActivity.class, loading).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ApfEngine.get().isRunning(pkg));
        assertNull(call(c -> GameDownloader.INSTANCE.getPkgDownloadState(pkg, c)));
    }

    @Test
    public void onMobileDataTheConfirmDialogComesFirst() throws Exception {
        // On mobile data, with consent cleared by setUp, the tap stops at the warning dialog and
        // no download state exists.
        network(ConnectivityManager.TYPE_MOBILE);
        String pkg = "com.example.hub.mobile";
        PackageStatusManager.INSTANCE.onDownloadBtnClick(game(pkg), activity, false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetworkWarningDialog);
        assertNull(call(c -> GameDownloader.INSTANCE.getPkgDownloadState(pkg, c)));
    }

    @Test
    public void withoutSpaceTheCleanDialogShows() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Drops the stats from setUp and registers a root with zero free and zero available
        // blocks, so the space check fails.
        ShadowStatFs.reset();
        ShadowStatFs.registerStats("/", 1 << 20, 0, 0);
        String pkg = "com.example.hub.full";
        PackageStatusManager.INSTANCE.onDownloadBtnClick(game(pkg), activity, false);
        // The dialog is read without idling, so it must already be showing when onDownloadBtnClick
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertNull(call(c -> GameDownloader.INSTANCE.getPkgDownloadState(pkg, c)));
    }
}
