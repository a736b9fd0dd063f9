/*
 * Maps package status codes to label resources and tip strings, formats byte counts and speeds
 * into localized unit strings, converts dp to pixels and finds the current process name. Both
 * formatters use one scaling rule: while the value exceeds 900 it is divided by 1024 and the unit
 * label moves up one step, stopping at petabytes. The process name comes from /proc first, and
 * from the ActivityManager process list only when that read yields null.
 */
package com.vivo.game.account

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.res.Resources
import android.os.Process
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

object SystemUtils2 {
    const val SIZE_UNIT_STEP = 1024
    const val SIZE_UNIT_THRESHOLD = 900
    const val FORMAT_TWO_DECIMALS = "%.2f"
    const val FORMAT_ONE_DECIMAL = "%.1f"

    /**
     * Any status not listed yields 0 instead of a string resource, so callers must check before
     * resolving it; 50 and 230 share the retry label, and 200 and 220 share the installing label.
     */
    fun getStatusTextRes(@PackageStatusManager.PkgStatus status: Int): Int = when (status) {
        0 -> R.string.install
        10 -> R.string.waiting
        30 -> R.string.pause
        40 -> R.string.continue1
        50, 230 -> R.string.retry
        200, 220 -> R.string.installing
        500 -> R.string.open
        501 -> R.string.update
        else -> 0
    }

    /** The line under a download row's progress bar for a hub status (empty where none applies). */
    fun getStatusTip(@PackageStatusManager.PkgStatus status: Int): String = when (status) {
        10 -> ResourceHelper.getString4(R.string.casual_download_tip_pending)
        30 -> ResourceHelper.getString4(R.string.casual_download_tip_downloading)
        40 -> ResourceHelper.getString4(R.string.casual_download_tip_paused)
        50 -> ResourceHelper.getString4(R.string.casual_download_tip_failed)
        200, 220 -> ResourceHelper.getString4(R.string.casual_download_tip_installing)
        230 -> ResourceHelper.getString4(R.string.casual_download_tip_install_failed)
        else -> ""
    }

    /**
     * The ActivityManager scan runs only when the /proc read returns null; a null result means
     * both sources failed.
     */
    fun getCurrentProcessName(context: Context): String? {
        val myPid = Process.myPid()
        return readProcessCmdline(myPid) ?: getProcessNameByPid(
            context,
            myPid
        )
    }

    /**
     * Labels 0, 10, 30 and 40 differently from getStatusTextRes, keeps the same labels for the
     * other statuses, and likewise returns 0 for unknown statuses.
     */
    fun getPausedStatusTextRes(@PackageStatusManager.PkgStatus status: Int): Int = when (status) {
        0 -> R.string.casual_common_download_button_text
        10 -> R.string.pause
        30 -> R.string.casual_widgets_list_loading
        40 -> R.string.paused
        50, 230 -> R.string.retry
        200, 220 -> R.string.installing
        500 -> R.string.open
        501 -> R.string.update
        else -> 0
    }

    private fun getProcessNameByPid(context: Context, pid: Int): String? {
        val activityManager = context.getSystemService("activity") as ActivityManager
        val iterator: Iterator<*> = activityManager.runningAppProcesses.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next() as RunningAppProcessInfo
            if (info.pid == pid) {
                return info.processName
            }
        }
        return null
    }

    fun formatSize(context: Context, size: Long): String? {
        return formatSizePrecise(context, size, false)
    }

    /**
     * The added 0.5 lets a caller that truncates to Int round to the nearest pixel: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0.
     */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density + 0.5f

    /**
     * Scales exactly like formatSizePrecise but always uses one decimal and appends "/s" to the
     * unit label; 2048 bytes exceeds 900 once, becomes 2.0 and gets the kilobyte label.
     */
    fun formatSpeed(context: Context, size: Long): String? {
        var resId = R.string.game_byteShort
        var newSpeed = size.toFloat()
        if (newSpeed > 900.0f) {
            resId = R.string.game_kilobyteShort
            newSpeed /= 1024.0f
        }
        if (newSpeed > 900.0f) {
            resId = R.string.game_megabyteShort
            newSpeed /= 1024.0f
        }
        if (newSpeed > 900.0f) {
            resId = R.string.game_gigabyteShort
            newSpeed /= 1024.0f
        }
        if (newSpeed > 900.0f) {
            resId = R.string.game_terabyteShort
            newSpeed /= 1024.0f
        }
        if (newSpeed > 900.0f) {
            resId = R.string.game_petabyteShort
            newSpeed /= 1024.0f
        }
        val resString = String.format(Locale.getDefault(), "%.1f", newSpeed)
        val sizeString = context.getString(resId) + "/s"
        return context.resources.getString(R.string.game_fileSizeSuffix, resString, sizeString)
    }

    /**
     * With precise true, 1,500,000 bytes divides twice (1464.84, then 1.4305) and prints "1.43"
     * with the megabyte label; with precise false it prints "1.4".
     */
    fun formatSizePrecise(context: Context, size: Long, precise: Boolean): String {
        var resId = R.string.game_byteShort
        var newSize = size.toFloat()
        // Using 900 instead of 1024 moves values from 901 to 1023 up a unit, so 950 bytes prints
        // as 0.9 with the kilobyte label.
        if (newSize > 900.0f) {
            resId = R.string.game_kilobyteShort
            newSize /= 1024.0f
        }
        if (newSize > 900.0f) {
            resId = R.string.game_megabyteShort
            newSize /= 1024.0f
        }
        if (newSize > 900.0f) {
            resId = R.string.game_gigabyteShort
            newSize /= 1024.0f
        }
        if (newSize > 900.0f) {
            resId = R.string.game_terabyteShort
            newSize /= 1024.0f
        }
        if (newSize > 900.0f) {
            resId = R.string.game_petabyteShort
            newSize /= 1024.0f
        }
        val perFormat = if (precise) "%.2f" else "%.1f"
        val sizeString = String.format(Locale.getDefault(), perFormat, newSize)
        return context.resources.getString(R.string.game_fileSizeSuffix, sizeString, context.getString(resId))
    }

    /**
     * Non-positive pids and a missing /proc entry return null without opening a file, and an
     * IOException while reading also yields null.
     */
    private fun readProcessCmdline(pid: Int): String? {
        if (pid <= 0) {
            return null
        }
        val cmdlineFile = File("/proc/$pid/cmdline")
        if (!cmdlineFile.exists()) {
            return null
        }
        return try {
            FileInputStream(cmdlineFile).use { fis ->
                val buffer = ByteArray(1024)
                val length = fis.read(buffer)
                // An empty read or end of stream returns null, which makes the caller fall back to
                // ActivityManager.
                if (length > 0) {
                    // the process name ends at the first NUL byte
                    val terminatorIndex = buffer.indexOf(0.toByte())
                    String(buffer, 0, terminatorIndex, Charsets.UTF_8)
                } else {
                    null
                }
            }
        } catch (e: IOException) {
            null
        }
    }
}
