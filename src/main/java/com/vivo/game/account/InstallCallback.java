package com.vivo.game.account;

/** Told when an install starts and with its result (1 success, else a negative error code). */
public interface InstallCallback {
    void onInstallStart(String packageName);

    /**
     * Test errorCode against 1, not 0: 1 is the only success value and every other value is
     * negative.
     */
    void onResult(String packageName, int errorCode);
}
