/*
 * Process-wide singleton that obtains a channel string, from ChannelInfoStore or by asking
 * ChannelReader, then verifies it through ChannelChecker and delivers the result to queued
 * ChannelCallback listeners on the main thread. init must run before addCallback or
 * setChannelInfo, since those use appContext. channelReady gates verification: callbacks added
 * before a value is known wait until onResult arrives, which stores the value, reports it through
 * ReportManager and starts verification if anyone is waiting.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelInfoManager2 implements ChannelCallback {

    public String channelInfo;

    /**
     * Set once a channel value is known, from storage or a read; onResult ignores further reads
     * while it is true.
     */
    public AtomicBoolean channelReady;

    public Context appContext;

    /**
     * Checker status 1 maps to 1 and is saved; checker status 0 maps to 2 unsaved; any other
     * status resets it to 0.
     */
    public int channelStatus;

    public String pendingChannelInfo;

    public Handler mainHandler;

    /**
     * A Vector, so single add, get and size calls are synchronized; entries leave only after being
     * notified.
     */
    public List<ChannelCallback> callbacks;

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, which the JVM
     * does thread-safely.
     */
    public static class SingletonHolder {
        public static final ChannelInfoManager2 INSTANCE = new ChannelInfoManager2();

        public static ChannelInfoManager2 getInstance() {
            return INSTANCE;
        }
    }

    public static ChannelInfoManager2 getInstance() {
        return SingletonHolder.getInstance();
    }

    public ChannelInfoManager2() {
        channelReady = new AtomicBoolean(false);
        channelStatus = 0;
        pendingChannelInfo = null;
        mainHandler = new Handler(Looper.getMainLooper());
        callbacks = new Vector<>();
    }

    public void init(Context appContext) {
        this.appContext = appContext.getApplicationContext();

        // A stored non-empty value skips reading and also restores the saved status.
        this.channelInfo = ChannelInfoStore.get(this.appContext).getChannelInfo();
        if (TextUtils.isEmpty(channelInfo)) {
            ChannelReader.read(this.appContext, this);
        } else {
            LogUtils.d("ChannelInfoManager", "init, has ever set channel info..");
            channelReady.set(true);
            channelStatus = ChannelInfoStore.get(this.appContext).getChannelStatus();
        }
    }

    public String getChannelInfo() {
        return channelInfo;
    }


    private void requestChannelFromServer() {
        // Nothing to verify; waiting callbacks receive an empty string unless status is already 1.
        if (TextUtils.isEmpty(channelInfo)) {
            callbackToCp(null);
            return;
        }

        ChannelChecker.checkChannel(appContext.getPackageName(), channelInfo, new ResultCallback() {
            @Override
            public void onResult(int status, String pendingChannel) {
                if (status == 0) {
                    channelStatus = 2;
                } else if (status == 1) {
                    channelStatus = 1;
                    ChannelInfoStore.get(appContext).saveChannelStatus(1);
                } else {
                    channelStatus = 0;
                    // Unexpected statuses are reported as event 9019 with the status as its only
                    // value.
                    WakeHelper.reportEvent(appContext, "9019", new String[]{String.valueOf(status)});
                }
                callbackToCp(pendingChannel);
            }
        });
    }

    public void addCallback(ChannelCallback callback) {
        callbacks.add(callback);
        if (channelReady.get()) {
            if (channelStatus == 1) {
                // With status 1, callbackToCp ignores its argument and sends the stored
                // channelInfo, so the server check is not repeated.
                callbackToCp(pendingChannelInfo);
            } else {
                requestChannelFromServer();
            }
        } else {
            LogUtils.d("ChannelInfoManager", "getCpChannelInfo, wait for channel read result");
        }
    }

    @Override
    public void onResult(String channelInfo) {
        LogUtils.d("ChannelInfoManager", "onReadResult, need verify=" + callbacks.size());
        // Stops a late reader result from overwriting a known value; setChannelInfo clears the
        // flag first to force replacement.
        if (channelReady.get()) {
            LogUtils.d("ChannelInfoManager", "onReadResult, already set channel info!");
            return;
        }

        channelReady.set(true);
        this.channelInfo = channelInfo;
        ChannelInfoStore.get(appContext).saveChannelInfo(channelInfo);
        callbackToApk();

        // Verifies only when a callback is waiting; otherwise the next addCallback triggers it.
        if (callbacks.size() > 0) {
            requestChannelFromServer();
        }
    }

    /**
     * 回调给渠道SDK
     */
    private void callbackToApk() {
        // Skipped for an empty channel or when AccountManager4 reports the apk unavailable.
        if (!TextUtils.isEmpty(channelInfo) && !AccountManager4.getInstance().isApkUnavailable()) {
            ChannelReport channelReport = new ChannelReport();
            channelReport.setChannelInfo(channelInfo);
            ReportManager.getInstance().sendCommand(appContext.getPackageName(), channelReport);
            LogUtils.d("ChannelInfoManager", "callbackToApk, channelInfo=" + channelInfo);
        }
    }

    /**
     * 回调给渠道CP
     * @param pendingChannelInfo 待验证的渠道参数
     */
    private void callbackToCp(final String pendingChannelInfo) {
        if (callbacks.size() == 0) {
            return;
        }
        // Delivery runs later on the main thread, and channelStatus is read then, not at post
        // time.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String result = pendingChannelInfo == null ? "" : pendingChannelInfo;
                if (channelStatus == 1) {
                    result = channelInfo;
                }
                // The loop rereads size each pass, so listeners added during delivery on this
                // thread are notified too; clearing only the first delivered entries keeps any
                // added afterwards.
                int delivered = 0;
                for (; delivered < callbacks.size(); delivered++) {
                    callbacks.get(delivered).onResult(result);
                }
                callbacks.subList(0, delivered).clear();
                LogUtils.d("ChannelInfoManager", "callbackToCp, channelInfo=" + result);
            }
        });
    }


    public interface ResultCallback {
        void onResult(int status, String pendingChannel);
    }

    /**
     * 设置游戏渠道信息
     */
    public static void setChannelInfo(Context context, String app, String channelInfo) {
        // Ignored unless context is non-null and both strings are non-empty.
        if (context != null && !TextUtils.isEmpty(app) && !TextUtils.isEmpty(channelInfo)) {
            try {
                // Resetting the flag lets onResult replace the value, store it, report it and
                // re-verify for waiting callbacks.
                ChannelInfoManager2.getInstance().channelReady.set(false);
                ChannelInfoManager2.getInstance().onResult(channelInfo);
                LogUtils.d("ChannelInfoManager", "setChannelInfo, set channelInfo..");
            } catch (Exception e) {
                LogUtils.e("ChannelInfoManager", "setChannelInfo", e);
            }
        }
    }
}
