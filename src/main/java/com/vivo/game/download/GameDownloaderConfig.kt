package com.vivo.game.download

import com.vivo.game.account.JobSummary
import okhttp3.OkHttpClient

/**
 * What the app tells the downloader: installed versions, the http client, the patch mode and the
 * optional pre-download step.
 */
abstract class GameDownloaderConfig {
    /** Jobs whose version is above this are not started on mobile data (network type 0). */
    open val versionLimit: Long = Long.MAX_VALUE

    /**
     * Each config instance builds its own client by default.
     */
    open val httpClient: OkHttpClient = OkHttpClient()

    /** The installed version of a package, -1 when it is not installed. */
    abstract fun getVersionCode(context: android.content.Context, pkgName: String): Long

    open fun isUseDiffMode(): Boolean = false

    /** Turns a pre-download task (type 0) into the real request; null when there is none. */
    open fun onPreDownload(url: String?, summary: JobSummary): DownloadRequest? = null
}
