package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * resumeOrWait results as used by the wait task: 0 resume, 4 and 5 stop waiting with their own
 * codes, any other value waits.
 */
public interface WaitController {

    /**
     * can retry wait the upgrade download
     * @param retryCount current regain count
     * @return true = can continue wait
     */
    boolean canWaitRegain(int retryCount);

    /**
     * 是否恢复下载
     * @param firstDownload download on first time
     * @return result
     */
    int resumeOrWait(boolean firstDownload);
}
