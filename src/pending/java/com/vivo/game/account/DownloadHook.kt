package com.vivo.game.account

import android.content.Context
import org.json.JSONException

/**
 * An abstract class for handling download-related operations.
 *
 * This class defines several methods that can be overridden to customize the behavior
 * during the download process, such as pre-download handling, installation handling,
 * and package lookups.
 */
abstract class DownloadHook {
    /**
     * Called before downloading a package. Throws unless overridden.
     *
     * @param url The URL of the package to be downloaded.
     * @param info The [JobSummary] representing the download job.
     * @return A [PreDownloadResult] or null.
     * @throws org.json.JSONException if a JSON error occurs.
     */
    @WorkerThreadOnly
    @Throws(JSONException::class)
    open fun onPreDownload(url: String, info: JobSummary): PreDownloadResult? {
        // Any subclass used for pre-download must override this, because the default throws
        // IllegalStateException.
        throw IllegalStateException("preDownload callback not implemented")
    }

    /**
     * Gets the version code of a package.
     *
     * @param context The application context.
     * @param pkgName The package name.
     * @return The version code of the package.
     */
    open fun getPackageVersionCode(context: Context, pkgName: String): Long {
        // Delegates to PackageInfoUtil. Override this to look the version up elsewhere.
        return PackageInfoUtil.getVersionCode(context, pkgName)
    }

    /**
     * Gets the source path of a package.
     *
     * @param context The application context.
     * @param pkgName The package name.
     * @return The source path of the package.
     */
    open fun getPackageSource(context: Context, pkgName: String): String? {
        // May return null when PackageInfoUtil finds no path.
        return PackageInfoUtil.getApkPath(context, pkgName)
    }

    /**
     * Gets the default limit for downloads.
     *
     * @return The default limit for downloads.
     */
    open val defaultLimit: Long
        get() = 0L

    /**
     * Checks if automatic installation is enabled.
     *
     * @return true if automatic installation is enabled; false otherwise.
     */
    open val isAutoInstall: Boolean
        get() = true

    /**
     * Checks if forced updates are enabled.
     *
     * @return true if forced updates are enabled; false otherwise.
     */
    open val isForceUpdate: Boolean
        get() = false

    /**
     * Checks whether a pre-download should occur.
     *
     * @param url The URL of the package.
     * @param info The [JobSummary] representing the download job.
     * @return true if a pre-download should occur; false otherwise.
     */
    open fun shouldPreDownload(url: String, info: JobSummary): Boolean {
        // True by default, so pre-download is attempted for every job unless a subclass overrides
        // this.
        return true
    }

    /**
     * Checks if silent installation is enabled.
     *
     * @return true if silent installation is enabled; false otherwise.
     */
    open val isSilentInstall: Boolean
        get() = false

    /**
     * Gets the HTTP client to use.
     *
     * @return The [HttpClient] instance.
     */
    abstract fun getCoroutineScope(): HttpClient

    /**
     * Gives a chance to handle the APK at [apkPath] for the given job.
     *
     * @param context The application context.
     * @param info The [JobSummary] representing the download job.
     * @param apkPath The path of the downloaded APK.
     * @return true if handled; false by default.
     */
    open fun shouldInterceptInstall(
        context: Context,
        info: JobSummary,
        apkPath: String
    ): Boolean {
        // Returning true means the hook has handled the APK at apkPath.
        return false
    }
}
