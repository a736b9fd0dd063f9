/*
 * Tracks the app's activities so that upgrade code can tell when the app has no visible pages and
 * when every page has closed. Two counters run side by side. activityCount (created minus
 * destroyed) drives isStarted; when it reaches zero it calls the StartCallback and asks
 * SilentInstallManager to install a pending APK. The static startedCount (started minus stopped)
 * backs isInForeground, which returns true when no activity is started, unless an
 * AppBackGroundState has been set. The StateListener gets onForeground on a start that leaves any
 * activity started, and scheduleDelayedInstall when the last started one stops.
 */
package com.vivo.upgradelibrary.normal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.normal.upgrademode.install.SilentInstallManager;

public final class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks, AppLifecycleBridge {
    public final String tag = "ActivityLifecycleCallbacks";
    /**
     * This counter is static, so it is shared by all instances, while activityCount belongs to
     * each instance.
     */
    public static int startedCount = 0;
    public int activityCount = 0;
    public StartCallback cleanupHandler;
    public StateListener callback;
    public AppBackGroundState backGroundState;

    @Override
    public void setBackGroundState(AppBackGroundState backGroundState) {
        this.backGroundState = backGroundState;
    }

    public ActivityLifecycleHandler() {
    }

    @Override
    public boolean isStarted() {
        // This returns true when no created activity remains, that is, the opposite of what a live
        // page count suggests.
        return activityCount <= 0;
    }

    @Override
    public void registerSilentTiming() {
        // onStop is sent, then the listener is dropped, so start and stop events reach nobody
        // until setStateListener is called again.
        if (callback != null) {
            callback.onStop();
        }
        this.callback = null;
    }

    @Override
    public void unregisterSilentTiming() {
        this.cleanupHandler = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            activityCount++;
            Log2.info(tag, "onActivityCreated;now num:" + activityCount);
        } catch (Exception e) {
            Log2.warn(tag, "Exception:" + e);
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            activityCount--;
            Log2.info(tag, "onActivityDestroyed;now num:" + activityCount);
            // The <= also fires when the count has gone negative, for example when this handler
            // was registered after some activities had already been created.
            if (activityCount <= 0) {
                if (cleanupHandler != null) {
                    cleanupHandler.onAllPageFinish(activity.getApplicationContext());
                }
                // The pending install is attempted even when no cleanup handler is set.
                SilentInstallManager.getInstance().installPendingApk();
            }
        } catch (Exception e) {
            Log2.warn(tag, "Exception:" + e);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (callback != null) {
            // The counter has already been raised, so with no backGroundState this is true
            // whenever at least one activity is started.
            if (!isInForeground()) {
                activity.getApplicationContext();
                callback.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (callback != null) {
            // The counter has already been lowered, so this fires when the last started activity
            // stops.
            if (isInForeground()) {
                callback.scheduleDelayedInstall(activity.getApplicationContext());
            }
        }
    }

    @Override
    public boolean isInForeground() {
        // An AppBackGroundState, when set, replaces the started counter entirely.
        if (backGroundState != null) {
            return backGroundState.isBackGround();
        } else {
            return startedCount <= 0;
        }
    }

    @Override
    public void setStateListener(StateListener callback) {
        this.callback = callback;
    }

    @Override
    public void setStartCallback(StartCallback cleanupHandler) {
        this.cleanupHandler = cleanupHandler;

    }
}
