/*
 * Tracks a loading progress value from 0 to 100 as one shared instance. Callers pass a target
 * percentage to updateProcess, which advances currentProcess by a small step from computeStep and
 * caps it at 99. A target of 100 or more cancels tracking and reports 100. Once cancelled, every
 * update returns 100 until reset zeroes the value and clears the flag.
 */
package com.vivo.game.account;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameLoadingProcessManager {
    public static final int MAX_BEFORE_COMPLETE = 99;
    public static final int MAX_PROCESS = 100;
    public static final int PROCESS_START = 0;
    public static final String TAG = "GameLoadingProcessManager";
    public static GameLoadingProcessManager instance;
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public int currentProcess;

    public static synchronized GameLoadingProcessManager getInstance() {
        GameLoadingProcessManager gameLoadingProcessManager;
        synchronized (GameLoadingProcessManager.class) {
            if (instance == null) {
                instance = new GameLoadingProcessManager();
            }
            gameLoadingProcessManager = instance;
        }
        return gameLoadingProcessManager;
    }

    /**
     * Example: current 10 and target 70 give a gap of 60, so the step is 4 and the result is 14.
     * Target 98 adds 5, so 97 becomes 102 and is capped to 99.
     */
    public int updateProcess(int target) {
        if (this.cancelled.get()) {
            return MAX_PROCESS;
        }
        if (target >= MAX_PROCESS) {
            cancel();
            return MAX_PROCESS;
        }
        this.currentProcess = Math.min(computeStep(this.currentProcess, target), MAX_BEFORE_COMPLETE);
        Logger.d(TAG, "mCurrentProcess: " + this.currentProcess + " mTargetProcess:" + target);
        return this.currentProcess;
    }

    public boolean isCancelled() {
        return this.cancelled.get();
    }

    public void cancel() {
        this.cancelled.set(true);
    }

    public void reset() {
        this.currentProcess = PROCESS_START;
        this.cancelled.set(false);
    }

    public int getProcess() {
        return Math.min(this.currentProcess, MAX_PROCESS);
    }

    /**
     * Targets of 95 or more step fastest, targets below 20 slowest, and otherwise the step grows
     * with the gap between current and target.
     */
    private int computeStep(int current, int target) {
        if (target >= 95) {
            return current + 5;
        }
        if (target < 20) {
            return current + 1;
        }
        int gap = target - current;
        if (gap >= 50) {
            return current + 4;
        }
        return gap >= 30 ? current + 2 : current + 1;
    }
}
