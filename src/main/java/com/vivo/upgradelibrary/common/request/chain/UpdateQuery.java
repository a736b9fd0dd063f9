/*
 * Process-wide singleton that starts update queries and tracks the one task counted as current.
 * doQuery picks a task type from the configured flags, gives it the listener, exit callback and
 * main-thread handler, and starts it. As the tasks' ChainCallback, it is then informed through
 * process, reset and finish. The querying flag blocks a second start from the moment doQuery
 * claims it until process or reset clears it.
 */
package com.vivo.upgradelibrary.common.request.chain;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.levelchain.ChainCallback;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UpdateQuery implements ChainCallback<AppUpdateInfo> {
    public AppUpdateInfo latestInfo = null;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by doQuery's compare-and-set, so when two calls overlap only one of them proceeds.
     */
    public AtomicBoolean querying = new AtomicBoolean(false);

    public QueryTask currentTask;

    public boolean hasRunningTask() {
        return currentTask != null && currentTask.isRunning();
    }

    public AppUpdateInfo getLatestInfo() {
        return latestInfo;
    }

    public void setLatestInfo(AppUpdateInfo latestInfo) {
        this.latestInfo = latestInfo;
    }

    public void cancelCurrent() {
        if (currentTask != null) {
            currentTask.stopRunning();
        }
        currentTask = null;
    }

    @Override
    public void reset() {
        querying.compareAndSet(true, false);
        Log2.info("AppRequestManager", "onQueryChainFail " + Thread.currentThread().getId());
    }

    @Override
    public void finish() {
        Log2.info("AppRequestManager", "onQueryEnd " + Thread.currentThread().getId());
        QueryTask task = currentTask;
        // Only the thread recorded for the current task clears it, so an older, replaced task that
        // finishes late does not drop the newer one. For example, task A on thread 21 is replaced
        // by task B on thread 34; A's finish on thread 21 leaves currentTask as B.
        if (task != null && task.getThreadId() == Thread.currentThread().getId()) {
            currentTask = null;
        }
    }

    @Override
    public void process(QueryTask task) {
        // The old task is asked to stop. This ends its chain walk before its next step and blocks
        // any result it has not yet posted.
        if (currentTask != null) {
            Log2.info("AppRequestManager", "current task cancel " + currentTask.getThreadId());
            currentTask.stopRunning();
        }

        currentTask = task;
        querying.compareAndSet(true, false);
        Log2.info("AppRequestManager", "new Query start " + task.getThreadId());
    }

    public void doQuery(UpgradeConfigure configure, boolean isSilent, OnUpgradeQueryListener listener, OnExitApplicationCallback exitCallback) {
        if (!UpgradeState.hasSelectedIndex()) {
            Log2.debug("AppRequestManager", "doQueryProgress , not query before init");
            return;
        }

        if (!querying.compareAndSet(false, true)) {
            Log2.debug("AppRequestManager", "doQueryProgress , had query checking , abort");
            return;
        }

        // A running user-triggered query takes priority. The claim on querying is released so that
        // a later call can try again.
        if (currentTask instanceof UserQueryTask && currentTask.isRunning()) {
            Log2.debug("AppRequestManager", "user query was execute ， new quest abort");
            querying.compareAndSet(true, false);
            return;
        }
        // prepare state for start up
        ModuleBridgeManager.getInstance().getLifecycleCallback().setStopQuery(false);
        ModuleFlags.applyConfigure(configure);

        QueryTask<AppUpdateInfo> task;
        // The flags are checked in priority order: the user-check flag wins over flag 8, and with
        // neither set the automatic task is used. The flags come from applyConfigure just above.
        if (ModuleFlags.hasFlags(ModuleFlags.getFlags(), 67108864)) {
            Log2.info("AppRequestManager", "flag is INNER_FLAG_CHECK_BY_USER");
            task = new UserQueryTask(this, isSilent);
        } else if (ModuleFlags.hasFlags(ModuleFlags.getFlags(), 8)) {
            Log2.info("AppRequestManager", "flag is INNER_FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL");
            task = new DialogQueryTask(this, isSilent);
        } else {
            Log2.info("AppRequestManager", "flag is AUTO");
            task = new AutoQueryTask(this, isSilent);
        }

        task.setCallbacks(listener, exitCallback);
        task.setHandler(mainHandler);
        task.execute();
    }

    public static final class InstanceHolder {
        // 对象实例化时与否将由JAVA虚拟机来控制
        public static UpdateQuery instance = new UpdateQuery();

        public static UpdateQuery get() {
            return instance;
        }
    }

    public static UpdateQuery getInstance() {
        return InstanceHolder.get();
    }
}
