/*
 * Holds a download row's fields plus the progress of each part of a split download. The two
 * synchronized part methods read and rewrite blockProcess together and keep currentBytes equal to
 * the sum of the parts. fromDownloadItem fills a fresh row from a request block.
 */
package com.vivo.game.account

import com.vivo.game.download.DownloadRequest

/**
 * One row of tb_download_task: a file of a job (10 apk, 20 patch, 30/40 obb, 50 other). Split
 * downloads keep the bytes of each part in blockProcess, comma separated.
 */
class DownloadTask(pkgName: String, taskType: Int) : TaskRecord(pkgName, taskType) {
    var downloadUrl: String? = null
    var fileSize: Long = 0
    var fileMd5: String? = null
    var currentBytes: Long = 0
    var etag: String? = null
    var lastModified: String? = null
    var patchVersion: Long = 0
    var patchType: Int = 0
    var obbFileUpdateTime: Long = 0
    /**
     * -1 means no split count is known, so setPartDownloadedLength sizes its list by the index
     * alone.
     */
    var splitCount: Int = -1
    var blockSize: Long = 0
    var blockProcess: String? = null

    /**
     * A missing part counts as 0 bytes. So does an index past the list, a non-number entry or a
     * null blockProcess.
     */
    @Synchronized
    fun getPartDownloadedLength(index: Int): Long =
        blockProcess?.split(',')?.getOrNull(index)?.toLongOrNull() ?: 0L

    @Synchronized
    fun setPartDownloadedLength(index: Int, length: Long) {
        // Example: blockProcess "100,200", splitCount 3, index 2 and length 50 give "100,200,50"
        // and a currentBytes of 350.
        val parts = MutableList(maxOf(splitCount, index + 1)) { getPartDownloadedLength(it) }
        parts[index] = length
        blockProcess = parts.joinToString(",")
        currentBytes = parts.sum()
    }

    companion object {
        @JvmStatic
        fun fromDownloadItem(pkgName: String, item: DownloadRequest.Block): DownloadTask {
            val task = DownloadTask(pkgName, item.type)
            task.downloadUrl = item.url
            task.fileSize = item.fileSize
            task.fileMd5 = item.md5
            task.filePath = item.filePath
            task.patchType = item.fileType
            return task
        }
    }
}
