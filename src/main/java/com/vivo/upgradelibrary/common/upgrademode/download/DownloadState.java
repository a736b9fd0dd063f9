/*
 * Carries a result code and a message from a download task to its listeners and the analytics
 * report.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class DownloadState {
    public int code;
    public String message;

    public DownloadState(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Code 22 is the one DownloadFailedRunnable treats as ignored, and it then skips its
     * progress-limit update.
     */
    public final void markIgnored() {
        this.code = 22;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return "DownloadState{code=" + this.code + ", msg=\'" + this.message + '\'' + '}';
    }
}
