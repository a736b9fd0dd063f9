/*
 * Binds to two local services on demand and keeps each binding in a connection object held in a
 * volatile field: one service runs downloads, the other applies patch files. bindAndDownload binds
 * the download service, whose connection starts a download as soon as it connects, or calls
 * download again on a binding it already has. applyPatch2 binds the patch service, waits on a
 * latch that the connection counts down, then makes one remote applyPatch call and turns each
 * failure into a StopRequestException. The stop methods unbind and clear the stored binder so that
 * the next call binds again. The four manager methods synchronize on the manager, so a thread
 * waiting in applyPatch2 holds up the others for up to 15 seconds.
 */
package com.vivo.game.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.game.download.GameDownloader;
import com.vivo.game.download.internal.core.DownloadService;
import com.vivo.game.download.internal.core.PatchApplyService;
import com.vivo.game.download.internal.exceptions.StopRequestException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DownloadServiceManager {

    /**
     * Holds the download binder; isConnected is true only between a connect callback and a
     * disconnect, whether the disconnect is real or forced by stopDownloadService.
     */
    public static final class DownloadServiceConnection implements ServiceConnection {

        public DownloadService.DownloadBinder service;

        public DownloadService.DownloadBinder getService() {
            return service;
        }

        public boolean isConnected() {
            return service != null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the service hands back its DownloadBinder in the same
            // process; the download starts here, so the first bindAndDownload needs no second
            // call.
            this.service = (DownloadService.DownloadBinder) service;
            this.service.download();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }

    public static final class PatchServiceConnection implements ServiceConnection {

        public IPatchService service;

        public CountDownLatch latch;

        public PatchServiceConnection(CountDownLatch latch) {
            this.latch = latch;
        }

        /**
         * Refuses a new latch while a binder is held, since only the bind path in applyPatch2
         * waits on the latch.
         */
        public void resetLatch(CountDownLatch newLatch) {
            if (isConnected()) {
                throw new RuntimeException("can't update lock while is connected!");
            }
            latch = newLatch;
        }

        public boolean isConnected() {
            return service != null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            this.service = IPatchService.Stub.asInterface(service);
            // Wakes the thread waiting in applyPatch2 once the binder is stored.
            latch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            // Also counts down on disconnect, so a waiting thread wakes and sees a null service
            // instead of sitting out the full timeout.
            latch.countDown();
        }

        public IPatchService getService() {
            return service;
        }
    }

    public volatile DownloadServiceConnection downloadConnection;

    public volatile PatchServiceConnection patchConnection;

    public synchronized void bindAndDownload() {
        if (downloadConnection == null) {
            downloadConnection = new DownloadServiceConnection();
        }
        // A connection object left without a binder is reused for the new bind.
        if (!downloadConnection.isConnected()) {
            Context context = GameDownloader.INSTANCE.getContext();
            context.bindService(new Intent(context, DownloadService.class), downloadConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            downloadConnection.getService().download();
        }
    }

    public synchronized void stopDownloadService() {
        try {
            if (downloadConnection != null && downloadConnection.isConnected()) {
                Context context = GameDownloader.INSTANCE.getContext();
                context.unbindService(downloadConnection);
                // unbindService does not call onServiceDisconnected, so the binder is cleared
                // here; otherwise isConnected would stay true and bindAndDownload would call
                // download on an unbound binder.
                downloadConnection.onServiceDisconnected(null);
            }
        } catch (Exception e) {
            // Any failure, such as unbinding a connection the system no longer holds, is logged
            // and not rethrown.
            Logger.e("gameDownloader", "stopDownloadService failed!", e);
        }
    }

    public synchronized void stopPatchService() {
        try {
            Context context = GameDownloader.INSTANCE.getContext();
            if (patchConnection != null && patchConnection.isConnected()) {
                context.unbindService(patchConnection);
                patchConnection.onServiceDisconnected(null);
            }
        } catch (Exception e) {
            Logger.e("gameDownloader", "mPatchServiceConnection failed!", e);
        }
    }

    /**
     * do apply patch
     */
    public synchronized void applyPatch2(int appVc, String patchSourcePath,
            String targetPath, String patchFileMd5) {
        if (patchConnection == null) {
            CountDownLatch latch = new CountDownLatch(1);
            patchConnection = new PatchServiceConnection(latch);
        }
        if (!patchConnection.isConnected()) {
            // A timeout and an early disconnect both make await return with a null service, which
            // the check below turns into code 205.
            final int timeoutInMs = 15 * 1000;
            CountDownLatch latch = new CountDownLatch(1);
            // Each bind attempt gets a fresh latch, because a latch already at zero from an
            // earlier connect or disconnect would let await return at once.
            patchConnection.resetLatch(latch);
            Context context = GameDownloader.INSTANCE.getContext();
            context.bindService(new Intent(context, PatchApplyService.class),
                    patchConnection, Context.BIND_AUTO_CREATE);
            try {
                latch.await(timeoutInMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new StopRequestException(205,
                        "connect patch service timeout!");
            }
        }
        IPatchService patchService = patchConnection.getService();
        if (patchService == null) {
            throw new StopRequestException(205,
                    "connect patch service timeout!");
        }
        try {
            // The diff-mode flag is read from the downloader config on every call and passed
            // through to the remote service.
            boolean modeUseDiff = GameDownloader.INSTANCE.getConfig().isUseDiffMode();
            int result = patchService.applyPatch(appVc, patchSourcePath, targetPath,
                    patchFileMd5, modeUseDiff);
            // Any nonzero code counts as a failure; for example, a result of 3 raises code 213
            // with "result code=3" in the message.
            if (result != 0) {
                throw new StopRequestException(
                        213,
                        "apply patch failed!, result code=" + result);
            }
        } catch (RemoteException e) {
            throw new StopRequestException(
                    213,
                    "do apply patch with exception", e);
        }
    }

}
