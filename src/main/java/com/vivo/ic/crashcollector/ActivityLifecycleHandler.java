package com.vivo.ic.crashcollector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's pages: the first page marks the launch as a foreground one and brings the
 * pending uploads forward; leaving the last page puts the app in the background, and coming back
 * after a while counts as a hot start.
 */
public final class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    public final CrashCollector collector;

    public ActivityLifecycleHandler(CrashCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // mActivityCount counts created minus destroyed pages, while mPageNumber counts started
        // minus stopped ones.
        collector.mActivityCount++;
        collector.mCurrentScene = activity.getClass().getName();
        // Runs once, for the first page created. mIsEnterPage is never reset in this class.
        if (!collector.mIsEnterPage) {
            collector.mIsEnterPage = true;
            // Both messages go to the same handler, so the created message is handled before the
            // foreground task.
            collector.mSendHandler.sendEmptyMessage(CrashCollector.DEAL_ACTIVITY_CREATED);
            collector.mSendHandler.sendEmptyMessage(CrashCollector.DEAL_FOREGROUND_TASK);
            collector.monitorAnrForOtherPhone();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        collector.mPageNumber++;
        // The step from 0 to 1 started pages marks a return to the foreground. dealHotStart
        // decides whether it counts as a hot start.
        if (collector.mPageNumber == 1) {
            collector.dealHotStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set again on resume, because the page in front may be one created earlier.
        collector.mCurrentScene = activity.getClass().getName();
        collector.mSendHandler.sendEmptyMessage(CrashCollector.DEAL_ACTIVITY_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        collector.mPageNumber--;
        // Clamped to 0 so extra stops cannot drive the count negative. mLastTime records when the
        // app went to the background.
        if (collector.mPageNumber <= 0) {
            collector.mPageNumber = 0;
            collector.mIsBackground = true;
            collector.mLastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        collector.mActivityCount--;
    }
}
