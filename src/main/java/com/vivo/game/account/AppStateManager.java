/*
 * Depends on AppContextHolder having been initialized; before that, isForeground answers false. It
 * lists the running processes through ActivityManager and picks this process by its pid.
 */
package com.vivo.game.account;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** State of the game's process as the union SDK sees it. */
public class AppStateManager {
    public static final AppStateManager INSTANCE = new AppStateManager();

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    /** Whether this process is the one in the foreground. */
    public boolean isForeground() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list also answers false.
        if (processes == null) {
            return false;
        }
        // Only the entry with this process's pid decides; if no entry matches, the answer is
        // false.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
