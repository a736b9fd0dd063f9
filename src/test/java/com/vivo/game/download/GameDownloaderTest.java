package com.vivo.game.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.vivo.game.account.JobData;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.JobStateManager;
import com.vivo.game.download.internal.db.DownloadDatabase;
import com.vivo.stubs.GamePackages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download engine's rules, through GameDownloader with the stand-in package server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallerHost.class)
public class GameDownloaderTest {
    private Application app;
    private final List<com.vivo.game.account.JobSummary> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameDownloader.INSTANCE.init(app, new com.vivo.game.account.DefaultDownloaderConfig());
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    static DownloadRequest request(String pkg, String md5) throws Exception {
        String url = GamePackages.url(pkg, 7);
        if (md5 == null) {
            md5 = GamePackages.md5(GamePackages.bytes(new URI(url).getPath()));
        }
        return new DownloadRequest.Builder().setPkgName(pkg).setVersionCode(7).setName(pkg).setIcon("icon")
                .setType(2).setTag("test")
                .addBlock(new DownloadRequest.Block(10, url, 0L, md5, 0L, 0, null))
                .build();
    }

    /** Runs a suspend call of the app to its end. */
    @SuppressWarnings("unchecked")
    static <T> T call(Function1<Continuation<? super T>, Object> block) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> block.invoke((Continuation<? super T>) cont));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The job as stored (read off the main thread, as Room wants). */
    static JobData job(String pkg) throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> DownloadDatabase.getInstance().getDownloadDao().getJobWithTasks(pkg)).get();
    }

    private void collect(String pkg) {
        Thread t = new Thread(() -> {
            try {
                call(c -> JobStateManager.INSTANCE.getJobStateFlow().collect((info, c2) -> {
                    if (pkg.equals(info.pkgName)) {
                        states.add(info);
                    }
                    return Unit.INSTANCE;
                }, c));
            } catch (InterruptedException e) {
                // test over
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void downloadPausesResumesFromStoredBytesAndInstalls() throws Exception {
        String pkg = "com.example.tetris";
        DownloadRequest request = request(pkg, null);
        collect(pkg);
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        waitFor(() -> job(pkg) != null && job(pkg).getJob().getCurrentBytes() > 0);
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.pauseJob(pkg, c)));
        waitFor(() -> !JobStateManager.INSTANCE.getAllTasks().containsKey(pkg));
        long stored = job(pkg).getJob().getCurrentBytes();
        assertTrue(stored > 0 && stored < GamePackages.SIZE);
        states.clear();
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.continueJob(pkg, c)));
        waitFor(() -> job(pkg).getStatus() == 200);
        // Resumed from the stored bytes: the progress never went back below them.
        for (com.vivo.game.account.JobSummary info : states) {
            assertTrue(info.currentBytes >= stored);
        }
        assertEquals(GamePackages.SIZE, new File(job(pkg).getTasks().get(0).getFilePath()).length());
        // Installed through a PackageInstaller session (the shadow installer answers success).
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }
}
