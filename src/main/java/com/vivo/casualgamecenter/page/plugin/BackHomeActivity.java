/*
 * Brings the user back to the app's home screen and then finishes itself at once. It picks the
 * game or study home activity from the mode flag in BasePreferencesManager. It then scans running
 * tasks for one whose base or top activity is that home and moves that task to the front. A fresh
 * home activity is started only when no task matches. Both onCreate and onResume call
 * LaunchDispatcher.onBackHome, logging rather than rethrowing any exception.
 */
package com.vivo.casualgamecenter.page.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.casualgamecenter.page.main.MainGameActivity;
import com.vivo.casualgamecenter.page.study.MainStudyActivity;
import com.vivo.game.account.BasePreferencesManager;
import com.vivo.game.account.LaunchDispatcher;
import com.vivo.game.account.Logger;
import com.vivo.game.account.NonNullParam;

import java.util.List;

public class BackHomeActivity extends Activity {

    public static String TAG = "BackHomeActivity";
    @Override
    public void onCreate(@NonNullParam Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /// M：优化页面跳转逻辑，如果当前已经位于首页则不需要重复进入
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentName = null;
        if (BasePreferencesManager.Companion.isGameMode()) {
            componentName = new ComponentName(this, MainGameActivity.class);
        } else {
            componentName = new ComponentName(this, MainStudyActivity.class);
        }
        // Integer.MAX_VALUE asks for as many tasks as the system will report, so no cap hides a
        // matching task.
        List<RunningTaskInfo> tasksInfo = am.getRunningTasks(Integer.MAX_VALUE);
        // Set once a task has been moved forward; it decides below whether a new home activity
        // must be started.
        boolean isBackgroud = false;
        for (RunningTaskInfo rti: tasksInfo) {
            // The base activity is checked before the top one, and the first matching task wins,
            // so at most one task is moved.
            if (rti.baseActivity != null && rti.baseActivity.equals(componentName)) {
                /// M：将应用移到前台
                am.moveTaskToFront(rti.id, 0);
                isBackgroud = true;
                break;
            } else if (rti.topActivity != null && rti.topActivity.equals(componentName)) {
                /// M：将应用移到前台
                am.moveTaskToFront(rti.id, 0);
                isBackgroud = true;
                break;
            }
        }

        try {
            // Runs after any task move and before any new start, on both paths.
            LaunchDispatcher.get().onBackHome();
        } catch (Exception e) {
            Logger.e(TAG, "ApfActivityManager.get().onBackHome() error ", e);
        }

        if (!isBackgroud) {
            Intent intent = null;
            if (BasePreferencesManager.Companion.isGameMode()) {
                intent = new Intent(BackHomeActivity.this, MainGameActivity.class);
            } else {
                intent = new Intent(BackHomeActivity.this, MainStudyActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // REORDER_TO_FRONT lifts an existing instance of the home activity within its task
            // instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        // Finishes on every path, so this activity never stays on the back stack.
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the home-return notification on resume with the same catch-and-log guard.
        try {
            LaunchDispatcher.get().onBackHome();
        } catch (Exception e) {
            Logger.e(TAG, "ApfActivityManager.get().onBackHome() error ", e);
        }
    }
}
