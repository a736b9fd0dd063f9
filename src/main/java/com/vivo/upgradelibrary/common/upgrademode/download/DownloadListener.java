package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * 下载回调接口
 *
 */
public interface DownloadListener {

    /**
     * 下载准备中
     */
    void prepareDownload();

    /**
     * 下载成功
     *
     * @param targetFile 安装包文件路径
     */
    void onDownloadSuccess(String targetFile);

    /**
     * 下载失败
     */
    void onDownloadFailed(DownloadState downloadState);

    /**
     * 取消下载
     */
    void onDownloadCancel();
}
