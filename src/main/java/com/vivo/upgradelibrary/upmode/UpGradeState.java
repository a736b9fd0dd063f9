package com.vivo.upgradelibrary.upmode;

/**
 * 特定的升级状态
 */
public enum UpGradeState {
    /** 没有网络 */
    CANCELED_WITH_NONE_NETWORK,
    /** 用户空间大小不够 */
    CANCELED_WITH_LOW_DISK,
    /** 下载失败 */
    CANCELED_WITH_DOWNLOAD_FAILED,
    /** 电量过低 */
    CANCELED_WITH_LOW_POWER,
    /** 用户存储使用授权被拒绝 */
    CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED
}
