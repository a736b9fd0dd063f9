/*
 * Storage-size helpers. SD card size comes from StatFs, and getPkgSize makes a reflective call to
 * PackageManager's hidden getPackageSizeInfo. Its observer only writes the sizes to the log, so
 * getPkgSize returns nothing. On Android O and later, getAppsizeTop26 queries StorageStatsManager
 * and reports an app's code, data and cache bytes through a callback.
 */
package com.vivo.game.account

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.text.format.Formatter
import android.util.Log
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException

object MemorySizeUtils {
    const val TAG = "MemorySizeUtils"

    /**
     * Total size of the SD card in bytes, or -1 when it is not mounted.
     */
    @SuppressLint("NewApi")
    fun getSDCardSize(): Long {
        if (isSDCardEnable) {
            val stat = StatFs(Environment.getExternalStorageDirectory().absolutePath.toString() + File.separator)
            // Below API 18, StatFs only has Int getters, so the values are widened to Long before
            // multiplying to avoid overflow. For example, 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000, which is past Int's range.
            return if (Build.VERSION.SDK_INT < 18) {
                stat.blockCount.toLong() * stat.blockSize.toLong()
            } else stat.blockCountLong * stat.blockSizeLong
        }
        return (-1).toLong()
    }

    val isSDCardEnable: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * 通过反射调用隐藏函数 getPackageSizeInfo, 结果输出到日志
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun getPkgSize(context: Context, pkgName: String?) {
        // 1. 首先我们需要获取PackageManager对象和包名
        val pm = context.packageManager
        val packageNmae = pkgName
        // 2. 获取包管理者的方法对象 (核心 通过反射调用隐藏函数 "getPackageSizeInfo")
        val method = PackageManager::class.java.getMethod("getPackageSizeInfo", *arrayOf<Class<*>>(String::class.java, IPackageStatsObserver::class.java))
        // 3. 执行函数 (包管理者对象,包名,回调函数对象)
        method.invoke(pm, packageNmae, PackageSizeObserver(context))
    }

    /**
     * 通过 StorageStatsManager 查询应用、数据和缓存大小
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun getAppsizeTop26(context: Context, packageName: String, callback: CommCallback<AppSpaceInfo?>) {
        var hasThrow = false
        var info: AppSpaceInfo? = null
        try {
            val stats = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            // Parent of this app's data directory, so apk names the target package's directory
            // beside it. If that directory doesn't exist, info stays null and the callback reports
            // success with null.
            val volumeUuids = context.dataDir.parent
            val apk = File(volumeUuids, packageName)
            if (apk.exists()) {
                try {
                    val storageUuid = sm.getUuidForPath(apk)
                    val uid = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid
                    val storageStats = stats.queryStatsForUid(storageUuid, uid)
                    if (storageStats != null) {
                        info = AppSpaceInfo(storageStats.appBytes, storageStats.dataBytes, storageStats.cacheBytes)
                        info.packageName = packageName
                    } else {
                        // Null stats end the call early with success and no info, and the final
                        // callback is skipped.
                        callback.onResult(true, null)
                        return
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // These failures happen before info is assigned, so the callback reports
                    // failure with null info.
                    hasThrow = true
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    hasThrow = true
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // Any other error, such as a failed cast of a system service, also reports failure
            // instead of throwing.
            hasThrow = true
        }
        // Only callback for every path except null stats; it reports success unless something was
        // caught.
        callback.onResult(!hasThrow, info)
    }

    /**
     * getPackageSizeInfo 的回调, 将缓存、数据和程序大小输出到日志
     */
    private class PackageSizeObserver(val context: Context) : IPackageStatsObserver.Stub() {
        override fun onGetStatsCompleted(pStats: PackageStats, succeeded: Boolean) {
            Log.i(TAG, "缓存大小=" + Formatter.formatFileSize(context, pStats.cacheSize))
            Log.i(TAG, "数据大小=" + Formatter.formatFileSize(context, pStats.dataSize))
            Log.i(TAG, "程序大小=" + Formatter.formatFileSize(context, pStats.codeSize))
        }

    }

    /**
     * Constructor takes app, data, then cache bytes, in the same order as the call above.
     * packageName is set separately after construction.
     */
    class AppSpaceInfo(appSize: Long, dataSize: Long, cacheSize: Long) {
        var packageName: String? = null
        var appSize: Long = appSize
        var cacheSize: Long = cacheSize
        var dataSize: Long = dataSize
    }
}
