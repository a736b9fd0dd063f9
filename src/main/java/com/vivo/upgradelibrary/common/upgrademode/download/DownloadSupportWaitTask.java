/*
 * Runs a download that, on a network failure, can block in a wait until network or power events
 * allow it to resume instead of failing at once. canStartDownload registers both watchers with
 * this task as listener and asks the callback whether to start or wait, and onDownloadResult waits
 * the same way on code 2. Watcher events queue resumeDownload on a one-thread executor. That
 * method asks the callback again and either releases the WaitState latch, so the blocked thread
 * restarts the download, or interrupts the wait with a failure code.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.os.Process;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadSupportWaitTask extends BaseDownloadTask implements NetworkWatcher.NetworkChangeListener, PowerWatcher.PowerChangeListener {
    static final String TAG = "DownloadSupportWaitTask";

    /**
     * Resumes used in this run: reset on each start, raised when a wait is released, and passed to
     * canWaitRegain to limit further waits.
     */
    public int regainCount = 0;

    /**
     * Wait limit in minutes, copied from updateInfo.sic on each start; it is 0 when absent, so
     * every wait then times out at once.
     */
    public int regainTime = 0;

    /**
     * At most one worker over an unbounded queue, so resume checks run one at a time in arrival
     * order; the idle thread exits after 60 seconds.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(), new ExecutorRejectionHandler(this));

    public WaitState waitState;

    public NetworkWatcher networkWatcher;

    public PowerWatcher powerWatcher;

    @Override
    public final void startDownload() {
        super.startDownload();
    }

    @Override
    public final void onRelease() {
        if (networkWatcher != null) {
            networkWatcher.unregisterReceiver(ModuleBridgeManager.getInstance().getAppContext());
        }
        if (powerWatcher != null) {
            powerWatcher.unregisterReceiver(ModuleBridgeManager.getInstance().getAppContext());
        }
    }

    @Override
    public final void onNetworkChange() {
        executor.execute(new NetworkResumeRunnable(this));
    }

    @Override
    public final void onMobileConnected() {
        Log2.info(TAG, "change mobile , ");
        // Only sets the inherited paused flag; a wait that is later released clears it again.
        this.paused = true;
    }

    @Override
    public final void onPowerChanged() {
        executor.execute(new PowerResumeRunnable(this));
    }

    /**
     * Acts only while a waiter holds an active latch. The callback's answer 0 counts the latch
     * down so the waiter restarts the download; 5 and 4 interrupt the wait with failure codes 10
     * and 9; any other value leaves the waiter blocked.
     */
    public static void resumeDownload(DownloadSupportWaitTask task) {
        if (task.callback == null || task.waitState == null || !WaitState.isWaiting(task.waitState)) {
            Log2.info(TAG, "This is not a wait resume download state");
            return;
        }
        int result = task.callback.resumeOrWait(false);
        if (result == 0) {
            Log2.info(TAG, "download continue");
            WaitState.releaseWaiter(task.waitState);
        } else if (5 == result) {
            // 升级了，不需要继续等待下载了
            WaitState.interruptWait(task.waitState, 10);
        } else if (4 == result) {
            WaitState.interruptWait(task.waitState, 9);
        } else {
            Log2.info(TAG, "conditionChange other is " + result);
        }
    }

    @Override
    public final void notifySuccess(String targetFile) {
        // d_param1 is the resumes used, d_param2 and d_param3 the configured limits (0 without
        // config), and d_param4 the whole minutes since silentCurrentDownTime, e.g. 150000 ms
        // gives 150000 / 60 / 1000 = 2; without updateInfo it is 0.
        HashMap<String, String> infos = new HashMap<>();
        infos.put("d_param1", String.valueOf(regainCount));
        int configRegainCount = updateInfo != null && updateInfo.sic != null ? updateInfo.sic.regainCount : 0;
        infos.put("d_param2", String.valueOf(configRegainCount));
        int configRegainTime = updateInfo != null && updateInfo.sic != null ? updateInfo.sic.regainTime : 0;
        infos.put("d_param3", String.valueOf(configRegainTime));
        long downStartTime = updateInfo == null ? System.currentTimeMillis() : updateInfo.silentCurrentDownTime;
        long silentDuration = System.currentTimeMillis() - downStartTime;
        infos.put("d_param4", String.valueOf(silentDuration / 60 / 1000));
        ExtendUtils.reportEventWithInfo("00013|165", updateInfo, infos);
        super.notifySuccess(targetFile);
    }

    @Override
    public final void cancel() {
        if (waitState != null) {
            //在等待状态，需要回调取消；
            WaitState.interruptWait(waitState, 5);
        }
        super.cancel();
    }

    @Override
    public final boolean canStartDownload() {
        Log2.info(TAG, "start download " + targetFile + " in thread " + Process.myTid());
        if (!super.canStartDownload()) {
            return false;
        }
        this.regainCount = 0;
        this.regainTime = updateInfo != null && updateInfo.sic != null ? updateInfo.sic.regainTime : 0;
        this.networkWatcher = new NetworkWatcher(this);
        this.networkWatcher.registerReceiver(ModuleBridgeManager.getInstance().getAppContext());
        this.powerWatcher = new PowerWatcher(this);
        this.powerWatcher.registerReceiver(ModuleBridgeManager.getInstance().getAppContext());
        if (callback == null) {
            return true;
        }
        Log2.info(TAG, "first download try first download ");
        int result = callback.resumeOrWait(true);
        if (result == 0) {
            return true;
        }

        if (5 == result) {
            Log2.info(TAG, "first download fail and ResumeState DOWN_UPGRADE");
            //升级就不去重新下载了
            return false;
        }

        // Any other answer blocks this thread for up to regainTime minutes. A released wait calls
        // startDownload itself, so false is returned in every case here to keep the caller from
        // starting a second download.
        if (this.waitState == null) {
            this.waitState = new WaitState();
        }
        Log2.info(TAG, "first download into wait state ");
        try {
            ExtendUtils.reportInstallEvent(updateInfo, result);
            WaitState.awaitResume(waitState, true);
        } catch (Exception e) {
            Log2.info(TAG, "first try to wait error");
        }
        return false;
    }

    @Override
    public final void onDownloadResult(DownloadState state) {
        // 0 is success, 2 a network failure that may be waited out, 5 cancel, and others go to
        // notifyFailed; success without a targetFile notifies nothing.
        int code = state.getCode();
        if (code == 0) {
            if (this.targetFile != null) {
                String filePath = this.targetFile.getAbsolutePath();
                if (filePath != null && filePath.endsWith(".patch")) {
                    // 如果是差分包，返回补丁安装包路径
                    notifySuccess(PathManager.getInstance().getApkPath());
                } else {
                    notifySuccess(filePath);
                }
            }
        } else if (code == 2) {
            if (this.callback != null && this.callback.canWaitRegain(this.regainCount)) {
                if (this.waitState == null) {
                    this.waitState = new WaitState();
                }
                int result;
                try {
                    ExtendUtils.reportUpgradeShowEvent(this.updateInfo);
                    // Blocks this thread; when released it calls connectAndDownload, so the
                    // resumed download runs inside this call before 4 comes back.
                    result = WaitState.awaitResume(waitState, false);
                } catch (Exception e) {
                    notifyFailed(new DownloadState(2, "download try to wait error"));
                    return;
                }
                // 4：已恢复下载；1：等待被拦截，已单独回调
                if (result != 4) {
                    // A timeout (2) becomes code 8 and a thread interrupt (3) becomes code 2; e.g.
                    // with regainTime 0 the await returns false at once, awaitDownload gives 2 and
                    // the task fails with 8.
                    int remainCode = 2;
                    if (result == 2) {
                        remainCode = 8;
                    }
                    if (result != 1) {
                        notifyFailed(new DownloadState(remainCode, "download try to wait error : " + result));
                    }
                }

            } else {
                Log2.info(TAG, "can not wait download " + this.regainCount);
                notifyFailed(new DownloadState(7, 
                        "mCurrentRegainCount is " + this.regainCount + ", download fail"));
            }
        } else if (code == 5) {
            notifyCancel(state);
        } else {
            // 有错误
            notifyFailed(state);
        }
    }

    /**
     * Latch handshake between the thread waiting for a resume and the executor thread that grants
     * or vetoes it; interrupted is written before the latch is counted down so the woken waiter
     * can tell a veto from a resume.
     */
    public final class WaitState {
        public volatile CountDownLatch latch;

        public volatile boolean interrupted;

        public static int awaitResume(WaitState state, boolean reset) {
            return state.awaitDownload(reset);
        }

        public static void releaseWaiter(WaitState state) {
            state.releaseLatch();
        }

        public static boolean isWaiting(WaitState state) {
            return state.hasActiveLatch();
        }

        /**
         * If a waiter is still blocked, the failure with intcCode is reported here on the caller's
         * thread, and the waiter then returns 1, which is why onDownloadResult adds no report of
         * its own for 1.
         */
        public static void interruptWait(WaitState state, int intcCode) {
            Log2.info(TAG, "intercept wait state");
            state.interrupted = true;
            if (state.hasActiveLatch()) {
                Log2.info(TAG, "wait intercept , need stop step by self " + intcCode);
                state.getOuter().notifyFailed(new DownloadState(intcCode, String.valueOf(intcCode)));
            }
            state.releaseLatch();
        }

        private void releaseLatch() {
            if (hasActiveLatch()) {
                latch.countDown();
                return;
            }
            Log2.info(TAG, "resume but countDownLatch invalid");
        }

        /**
         * A latch already counted down to 0 by an earlier wait counts as none.
         */
        private boolean hasActiveLatch() {
            return latch != null && latch.getCount() > 0;
        }

        /**
         * Keeps a still-active latch, otherwise makes a new one, and clears interrupted so an old
         * veto cannot end this wait. Returns 4 after restarting the download, 1 when vetoed, 2 on
         * timeout and 3 if the thread is interrupted.
         */
        private int awaitDownload(boolean justAwait) {
            if (!hasActiveLatch()) {
                Log2.info(TAG, "toWait ： prev is invalid , new one CountDownLatch");
                this.latch = new CountDownLatch(1);
            }
            this.interrupted = false;
            try {
                Log2.info(TAG, "download await");
                boolean result = this.latch.await(getOuter().regainTime, TimeUnit.MINUTES);
                if (result) {
                    if (this.interrupted) {
                        Log2.info(TAG, "download await end ， intercept");
                        return 1;
                    }
                    getOuter().paused = false;
                    getOuter().regainCount++;
                    Log2.info(TAG, "download resume " + getOuter().regainCount);
                    // justAwait is true only for the first-attempt wait from canStartDownload,
                    // which restarts from the beginning.
                    if (justAwait) {
                        getOuter().startDownload();
                    } else {
                        getOuter().connectAndDownload();
                    }
                    return 4;
                } else {
                    Log2.info(TAG, "download await fail");
                    return 2;
                }
            } catch (InterruptedException e) {
                Log2.info(TAG, "get wait lock fail");
                return 3;
            }
        }

        private DownloadSupportWaitTask getOuter() {
            return DownloadSupportWaitTask.this;
        }
    }
}
