package com.vivo.game.account

import android.content.Context
import android.os.Build
import java.io.Closeable
import java.io.File

/** Platform and ROM checks of the installer. */
object RomUtils {
    private val SU_PATHS = arrayOf("/system/bin/su", "/system/xbin/su", "/sbin/su")

    /**
     * isAboveAndroidO and isOreoOrLater are the same test: API 26 and up.
     */
    @JvmStatic
    fun isAboveAndroidO() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isOreoOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Strictly above 26, so Android O itself gives false.
     */
    @JvmStatic
    fun isAboveOreo() = Build.VERSION.SDK_INT > Build.VERSION_CODES.O

    @JvmStatic
    fun isNougatOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    @JvmStatic
    fun isAndroidQ() = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q

    /**
     * Compared in lower case, so "QCOM..." matches as well.
     */
    @JvmStatic
    fun isQcomPlatform() = Build.HARDWARE.lowercase().startsWith("qcom")

    @JvmStatic
    fun isUserSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1

    /** Portable (U-disk) installs exist only on ROMs that mount /mnt/asec. */
    @JvmStatic
    fun isUpanSupported() = File("/mnt/asec").isDirectory

    /**
     * Only checks that an su file exists at one of the three paths, not that it can be run.
     */
    @JvmStatic
    fun isRootAvailable() = SU_PATHS.any { File(it).exists() }

    /** The app itself may run pm when it holds the install permission. */
    @JvmStatic
    fun isRootAvailable(context: Context?) = context != null &&
        context.checkSelfPermission("android.permission.INSTALL_PACKAGES") == android.content.pm.PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // A null closeable does nothing; any failure while closing is swallowed.
        try {
            closeable?.close()
        } catch (e: Exception) {
        }
    }
}
