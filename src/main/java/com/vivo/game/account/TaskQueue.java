/*
 * Queues, removes and cancels action-mode tasks; enqueue may return null.
 */
package com.vivo.game.account;

public interface TaskQueue {
    @Nullable
    ActionModeBase enqueue(ActionModeBase.ActionModeCallback task);

    void remove(ActionModeBase task);

    void cancel(ActionModeBase task);
}
