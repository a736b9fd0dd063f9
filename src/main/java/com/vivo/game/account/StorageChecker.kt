package com.vivo.game.account

import android.content.Context

/** Whether a game of the given size (KB) fits in one of the download directories. */
object StorageChecker {
    /**
     * KB is converted to bytes, so 2048 KB is 2,097,152 bytes. True as soon as any one directory
     * has room.
     */
    fun hasEnoughSpace(context: Context, sizeKb: Long): Boolean =
        DownloadStorage.getCacheDirs(context).any { DownloadStorage.hasEnoughSpace(sizeKb * 1024, it) }
}
