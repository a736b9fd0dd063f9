/*
 * Precomputed table that lets a switch over CoroutineScheduler.WorkerState branch on an int. The
 * static block gives PARKING, BLOCKING, CPU_ACQUIRED, DORMANT and TERMINATED the case numbers 1 to
 * 5 at class load.
 */
package com.vivo.game.account;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

// Lookup table from WorkerState ordinals to switch case indices.
public final class WorkerStateSwitchMap {
    /**
     * Sized from values().length at run time, so every ordinal of the loaded enum has a slot; a
     * constant not assigned below reads 0, a value none of the listed states uses.
     */
    public static final int[] $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        // The index comes from ordinal() rather than a fixed number, so the mapping still holds if
        // the enum constants are reordered.
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
