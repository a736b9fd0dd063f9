/*
 * Exercises the download engine end to end through GameDownloader. Each test builds a
 * DownloadRequest against GamePackages, starts it with a suspend call run to completion, then
 * polls the job's row in the Room database until its status settles. The InstallerHost and
 * PatcherHost shadows take the place of the installer and the patcher, and setUp binds
 * DownloadService and PatchApplyService so the engine reaches real service instances. Pausing,
 * resuming, retrying, deleting, network loss, bad checksums, patches and failing installs are each
 * checked against what GamePackages served, the stored bytes, the task error types and the files
 * on disk. The last test runs ShellCommand on its own.
 */
package com.vivo.game.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.vivo.game.account.CommandResult;
import com.vivo.game.account.JobData;
import com.vivo.game.account.PackageInstallManager;
import com.vivo.game.account.SessionInstaller;
import com.vivo.game.account.ShellCommand;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.PatchApplyService;
import com.vivo.game.download.internal.core.JobStateManager;
import com.vivo.game.download.internal.db.DownloadDatabase;
import com.vivo.game.download.internal.util.DownloadHelper;
import com.vivo.stubs.GamePackages;
import com.vivo.stubs.StandInServer;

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
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download engine's rules, through GameDownloader with the stand-in package server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InstallerHost.class, PatcherHost.class}, instrumentedPackages = "com.vivo.patcher")
public class GameDownloaderTest {
    /** An install type other than the engine's (2): the package goes to the device's installer. */
    private static final int DEVICE = 1;
    // Set for each test in setUp; patchRequest writes into its files directory and the network
    // test reads its ConnectivityManager.
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameDownloader.INSTANCE.init(app, new com.vivo.game.account.DefaultDownloaderConfig());
        // Registers 1 << 20 = 1,048,576 blocks as total, free and available for the root path, so
        // the root path reports plenty of room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // The installer keeps the application it was set up with; each test has a new one.
        SessionInstaller.installReceiver = null;
        PackageInstallManager.getInstance().init(app);
        // Each bindService for these two intents now returns the binder of a service created here.
        bind(DownloadService.class, Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        bind(PatchApplyService.class, Robolectric.buildService(PatchApplyService.class).create().get().onBind(null));
    }

    /** The host's part: a bound service hands over its binder. */
    private void bind(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    static DownloadRequest request(String pkg, String md5) throws Exception {
        // Version 7 of the package on the package server; the url's path also names the bytes to
        // checksum.
        String url = GamePackages.url(pkg, 7);
        if (md5 == null) {
            // With no md5 given, the right one is computed from the bytes the server will send; a
            // given md5 is used as it is, which the wrong-md5 test relies on.
            md5 = GamePackages.md5(GamePackages.bytes(new URI(url).getPath()));
        }
        return new DownloadRequest.Builder().setPkgName(pkg).setVersionCode(7).setName(pkg).setIcon("icon")
                .setType(DEVICE).setTag("test")
                .addBlock(new DownloadRequest.Block(10, url, 0L, md5, 0L, 0, null))
                .build();
    }

    /** Runs a suspend call of the app to its end. */
    @SuppressWarnings("unchecked")
    static <T> T call(Function1<Continuation<? super T>, Object> block) throws InterruptedException {
        // runBlocking holds the test thread until the suspend call finishes, and its continuation
        // is passed straight to the Kotlin function, which takes it as the last argument when
        // called from Java. The result is cast unchecked to whatever the caller expects, e.g.
        // Boolean for pauseJob.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> block.invoke((Continuation<? super T>) cont));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Exceptions from the condition propagate and fail the test; the budget is twenty seconds
        // of wall clock, and the main looper is idled each round.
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
        // Each read gets a new single-thread executor, and get() blocks until the query returns;
        // the tests read null as no job stored for the package.
        return Executors.newSingleThreadExecutor()
                .submit(() -> DownloadDatabase.getInstance().getDownloadDao().getJobWithTasks(pkg)).get();
    }

    @Test
    public void downloadPausesResumesFromStoredBytesAndInstalls() throws Exception {
        String pkg = "com.example.tetris";
        DownloadRequest request = request(pkg, null);
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        // Waits for the first bytes to be stored so that the pause lands mid-download.
        waitFor(() -> job(pkg) != null && job(pkg).getJob().getCurrentBytes() > 0);
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.pauseJob(pkg, c)));
        // pauseJob returns before the task has stopped; once JobStateManager no longer tracks the
        // package, the stored byte count is final.
        waitFor(() -> !JobStateManager.INSTANCE.getAllTasks().containsKey(pkg));
        long stored = job(pkg).getJob().getCurrentBytes();
        // Strictly between zero and the full size, so the resume has to continue a partial file.
        assertTrue(stored > 0 && stored < GamePackages.SIZE);
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.continueJob(pkg, c)));
        waitFor(() -> job(pkg).getStatus() == 200);
        // Resumed from the stored bytes: the second request asked for the rest only.
        List<String> served = GamePackages.served();
        // Served entries read path@start, so with, say, 4096 bytes stored, the last one must end
        // in .apk@4096; on failure the message shows the list and the stored count.
        assertTrue(served + " " + stored, served.get(served.size() - 1).endsWith(".apk@" + stored));
        assertEquals(GamePackages.SIZE, new File(job(pkg).getTasks().get(0).getFilePath()).length());
        // Installed through a PackageInstaller session (the shadow installer answers success).
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void fileOfUnknownSizeIsDownloaded() throws Exception {
        String pkg = "com.example.kite";
        byte[] data = GamePackages.bytes(GamePackages.PATH + pkg + "/7.apk");
        StandInServer server = StandInServer.start();
        // A server that tells no length: HEAD without Content-Length, the body chunked.
        server.handle("/unsized/", exchange -> {
            boolean get = "GET".equals(exchange.getRequestMethod());
            // Under HttpServer's sendResponseHeaders, -1 sends HEAD with no body and no length,
            // and 0 makes the GET body chunked, so neither tells the size.
            exchange.sendResponseHeaders(200, get ? 0 : -1);
            if (get) {
                exchange.getResponseBody().write(data);
            }
            exchange.close();
        });
        DownloadRequest request = new DownloadRequest.Builder().setPkgName(pkg).setVersionCode(7).setName(pkg)
                .setIcon("icon").setType(DEVICE).setTag("test")
                .addBlock(new DownloadRequest.Block(10, server.url() + "/unsized/" + pkg + ".apk", 0L,
                        GamePackages.md5(data), 0L, 0, null))
                .build();
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        // Either status ends the wait, so a job that settles on 30 fails at the assertion below at
        // once instead of running out the timeout.
        waitFor(() -> job(pkg) != null && (job(pkg).getStatus() == 200 || job(pkg).getStatus() == 30));
        assertEquals(200, job(pkg).getStatus());
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        String pkg = "com.example.snake";
        DownloadRequest request = request(pkg, null);
        // The next request to the package server fails once, so the first attempt fails and the
        // retry gets the file.
        GamePackages.failNext(1);
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        waitFor(() -> job(pkg) != null && job(pkg).getStatus() == 30);
        // The failure is recorded on the first task, with error type 106.
        assertEquals(106, job(pkg).getTasks().get(0).getErrorType());
        // retryJob with null as its second argument must return true before the job is awaited
        // again.
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.retryJob(pkg, null, c)));
        waitFor(() -> job(pkg).getStatus() == 200);
    }

    @Test
    public void fileWithWrongMd5IsDroppedAndTheJobFails() throws Exception {
        String pkg = "com.example.chess";
        // A well-formed 32-digit hex digest that does not match the served bytes.
        DownloadRequest request = request(pkg, "0123456789abcdef0123456789abcdef");
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        waitFor(() -> job(pkg) != null && job(pkg).getStatus() == 30);
        JobData data = job(pkg);
        assertEquals(122, data.getTasks().get(0).getErrorType());
        // The mismatching file is deleted and the stored progress goes back to 0.
        assertTrue(!new File(data.getTasks().get(0).getFilePath()).exists());
        assertEquals(0, data.getJob().getCurrentBytes());
    }

    /** Installs version 6 of the package (with the given apk bytes) and asks for 7 with its patch. */
    private DownloadRequest patchRequest(String pkg, byte[] installedBytes) throws Exception {
        String apkUrl = GamePackages.url(pkg, 7);
        File installedApk = new File(app.getFilesDir(), pkg + ".apk");
        // The old apk's bytes are written where the registered package's sourceDir points, so the
        // patch is applied to exactly these bytes.
        java.nio.file.Files.write(installedApk.toPath(), installedBytes);
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        // Registered as version 6, the version the 6-to-7 patch starts from.
        installed.setLongVersionCode(6);
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        installed.applicationInfo.sourceDir = installedApk.getPath();
        shadowOf(app.getPackageManager()).installPackage(installed);
        String newMd5 = GamePackages.md5(GamePackages.bytes(new URI(apkUrl).getPath()));
        return new DownloadRequest.Builder().setPkgName(pkg).setVersionCode(7).setName(pkg)
                .setIcon("icon").setType(DEVICE).setTag("test")
                .addBlock(new DownloadRequest.Block(10, apkUrl, 0L, newMd5, 0L, 0, null))
                .addBlock(new DownloadRequest.Block(20, GamePackages.patchUrl(pkg, 6, 7), 6L, null, 0L, 0, null))
                .build();
    }

    private static String dir(String pkg) throws Exception {
        // The package's directory on the server, to which the tests append 6.apk, 7.apk or
        // 6-7.patch.
        return new URI(GamePackages.url(pkg, 7)).getPath().replace("7.apk", "");
    }

    @Test
    public void patchIsAppliedToTheInstalledApk() throws Exception {
        String pkg = "com.example.puzzle";
        DownloadRequest request = patchRequest(pkg, GamePackages.bytes(dir(pkg) + "6.apk"));
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        waitFor(() -> job(pkg) != null && job(pkg).getStatus() == 200);
        // Only the patch was downloaded, and the installed apk is the patched old one.
        assertTrue(GamePackages.served().contains(dir(pkg) + "6-7.patch@0"));
        assertTrue(!GamePackages.served().contains(dir(pkg) + "7.apk@0"));
        // The task of type 70 holds the apk that was produced, and its checksum must equal that of
        // the real 7.apk.
        String apk = job(pkg).getTasks().stream().filter(t -> t.getTaskType() == 70).findFirst().get().getFilePath();
        assertEquals(GamePackages.md5(GamePackages.bytes(dir(pkg) + "7.apk")),
                GamePackages.md5(java.nio.file.Files.readAllBytes(new File(apk).toPath())));
    }

    @Test
    public void failedPatchIsRetriedWithTheFullApk() throws Exception {
        String pkg = "com.example.maze";
        // The installed apk is not the one the patch was made from: the result fails its MD5.
        DownloadRequest request = patchRequest(pkg, new byte[GamePackages.SIZE]);
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        // The job stops at status 110 before the retry.
        waitFor(() -> job(pkg) != null && job(pkg).getStatus() == 110);
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.retryJob(pkg, null, c)));
        waitFor(() -> job(pkg).getStatus() == 200);
        // The retry fetches the whole version-7 apk from offset 0, and no task of type 20 or 60 is
        // left on the job.
        assertTrue(GamePackages.served().contains(dir(pkg) + "7.apk@0"));
        assertTrue(job(pkg).getTasks().stream().noneMatch(t -> t.getTaskType() == 20 || t.getTaskType() == 60));
    }

    @Test
    public void patchTriedMoreThanTwiceIsLeftForTheFullApk() throws Exception {
        String pkg = "com.example.darts";
        DownloadRequest request = patchRequest(pkg, GamePackages.bytes(dir(pkg) + "6.apk"));
        // Item 1 is the patch block; giving it a count of 3 puts it past the twice in the test's
        // name, so the engine fetches the full apk from the start.
        request.getItems().get(1).setCount(3);
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        waitFor(() -> job(pkg) != null && job(pkg).getStatus() == 200);
        assertTrue(GamePackages.served().contains(dir(pkg) + "7.apk@0"));
    }

    @Test
    public void deletedJobIsRemovedWithItsFiles() throws Exception {
        String pkg = "com.example.golf";
        DownloadRequest request = request(pkg, null);
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        waitFor(() -> job(pkg) != null && job(pkg).getJob().getCurrentBytes() > 0);
        // Read before the deletion, since the job row that names the directory goes away.
        String workDir = job(pkg).getWorkDir();
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.deleteJob(pkg, c)));
        // Both the stored row and the in-memory state must be gone before the directory is
        // checked.
        waitFor(() -> job(pkg) == null && !JobStateManager.INSTANCE.getAllTasks().containsKey(pkg));
        assertTrue(!new File(workDir).exists());
    }

    @Test
    public void withoutNetworkTheJobWaitsAndGoesOnWhenItIsBack() throws Exception {
        String pkg = "com.example.racing";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept for restoring later; the null active network then leaves the device offline.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        DownloadRequest request = request(pkg, null);
        call(c -> GameDownloader.INSTANCE.addJob(request, c));
        waitFor(() -> {
            com.vivo.game.account.JobSummary info = call(c -> GameDownloader.INSTANCE.getPkgDownloadState(pkg, c));
            // While offline, the job must be waiting at status 20 with nothing downloaded.
            return info != null && info.status == 20 && info.currentBytes == 0;
        });
        shadowOf(cm).setActiveNetworkInfo(connected);
        // The engine is told of the change explicitly after the network info has been restored.
        call(c -> GameDownloader.INSTANCE.notifyNetworkChanged(app, c));
        waitFor(() -> job(pkg).getStatus() == 200);
    }

    @Test
    public void failedInstallKeepsTheFileAndIsRetried() throws Exception {
        String pkg = "com.example.bowling";
        DownloadRequest request = request(pkg, null);
        // A static switch on the installer shadow; it is reset in finally so a timed-out wait
        // cannot leave later tests with a failing installer.
        InstallerHost.failing = true;
        try {
            call(c -> GameDownloader.INSTANCE.addJob(request, c));
            waitFor(() -> job(pkg) != null && job(pkg).getStatus() == 110);
        } finally {
            InstallerHost.failing = false;
        }
        JobData failed = job(pkg);
        // The install task of type 70 carries the error, and DownloadHelper must classify it as an
        // install error.
        int errorType = failed.getTasks().stream().filter(t -> t.getTaskType() == 70).findFirst().get().getErrorType();
        assertTrue(DownloadHelper.INSTANCE.isInstallErrCode(errorType));
        // Counting served downloads before the retry shows whether the retry downloaded anything
        // again.
        int downloads = GamePackages.served().size();
        assertTrue(GameDownloaderTest.<Boolean>call(c -> GameDownloader.INSTANCE.retryJob(pkg, null, c)));
        waitFor(() -> job(pkg).getStatus() == 200);
        // Only the install ran again; the downloaded apk was kept.
        assertEquals(downloads, GamePackages.served().size());
    }

    @Test(timeout = 30_000)
    public void shellCommandWithMoreOutputThanAPipeHoldsReturnsAllOfIt() {
        // seq 50000 writes 1 to 50000 to stdout and then again to stderr, more than a pipe
        // buffers, so both streams must be drained for the command to finish; the timeout turns a
        // stall into a failure.
        CommandResult result = ShellCommand.execSingleCommand("seq 50000; seq 50000 >&2", false, true);
        StringBuilder lines = new StringBuilder();
        // The expected text is the numbers with no separator, 238,894 characters in all: 9
        // one-digit, 90 two-digit, 900 three-digit, 9,000 four-digit and 40,001 five-digit
        // numbers.
        for (int i = 1; i <= 50000; i++) {
            lines.append(i);
        }
        // The exit code must be 0, and both outputs must arrive whole.
        assertEquals(0, result.resultCode);
        assertEquals(lines.toString(), result.successMsg);
        assertEquals(lines.toString(), result.errorMsg);
    }
}
