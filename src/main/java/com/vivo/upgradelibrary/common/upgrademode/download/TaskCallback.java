package com.vivo.upgradelibrary.common.upgrademode.download;

//下载返回的接口
public interface TaskCallback {

    /**
     * 下载状态返回
     *
     * @param downloadState 下载状态
     */
    void onDownloadResult(DownloadState downloadState);

    /**
     * 释放资源
     */
    void onRelease();
}
