/*
 * Runs an update query on its own thread as an ordered list of chain steps that a subclass builds
 * and executes. execute fills the list and then starts the thread. run moves the listener and exit
 * callback into thread-local holders, runs the chain, and then calls the callback's finish. The
 * volatile running flag is the stop signal read between steps, and it also limits notifyResult to
 * at most one posted result per run.
 */
package com.vivo.upgradelibrary.common.request;

import android.os.Handler;

import com.vivo.upgradelibrary.common.levelchain.Chain;
import com.vivo.upgradelibrary.common.levelchain.ChainCallback;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryTask<T> extends Thread {
    public OnUpgradeQueryListener listener;
    public Handler handler;
    public List<Chain<T>> chains = new ArrayList<>();
    public ChainCallback<T> callback;
    public OnExitApplicationCallback exitCallback;

    /**
     * These holders return values only on the query thread that filled them in run. notifyResult
     * or getExitCallback called from any other thread sees null, so no result is posted from
     * there.
     */
    public ThreadLocal<OnUpgradeQueryListener> listenerHolder = new ThreadLocal<>();
    public ThreadLocal<OnExitApplicationCallback> callbackHolder = new ThreadLocal<>();

    // running flag
    public volatile boolean running = false;
    /**
     * Stays -1 until run begins; UpdateQuery.finish compares it with the id of the finishing
     * thread.
     */
    public long threadId = -1;

    public QueryTask(ChainCallback<T> callback) {
        this.callback = callback;
    }

    public abstract void buildChain();

    public final void addChain(Chain<T> chain) {
        chains.add(chain);
    }

    public abstract void runChain();

    public final void execute() {
        // The list must be complete before start, because run walks it on the new thread.
        buildChain();
        start();
    }

    public final long getThreadId() {
        return threadId;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void stopRunning() {
        running = false;
    }

    public final OnExitApplicationCallback getExitCallback() {
        return callbackHolder.get();
    }

    @Override
    public void run() {
        threadId = Thread.currentThread().getId();

        ParamTransformer.threadLocalFlag.set(ModuleFlags.getFlags());
        listenerHolder.set(listener);
        callbackHolder.set(exitCallback);
        // After this, the thread-local copies are the only references the task keeps to the
        // callbacks.
        listener = null;
        exitCallback = null;

        running = true;

        runChain();

        if (callback != null) {
            callback.finish();
        }

        running = false;
    }

    public final void setCallbacks(OnUpgradeQueryListener listener, OnExitApplicationCallback exitCallback) {
        this.listener = listener;
        this.exitCallback = exitCallback;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void notifyResult(AppUpdateInfo appUpdateInfo){
        OnUpgradeQueryListener localListener = listenerHolder.get();
        if(!running || handler == null || localListener == null) return;
        // deliver only one result per run
        running = false;
        handler.post(new QueryResultNotifier(this, appUpdateInfo, localListener));
    }
}
