/*
 * Callbacks for a task's start, pause, resume and cancel.
 */
package com.vivo.game.account;

public interface TaskListener {
    void onStart();

    void onPause();

    void onResume();

    void onCancel();
}
