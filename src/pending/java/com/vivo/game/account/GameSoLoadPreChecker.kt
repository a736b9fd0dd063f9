/*
 * Loads one bundled native library from assets on a background worker, first copying it into the
 * app's files directory when needed. start posts the work, and getSoFileInfo supplies the file
 * name and asset path. That pair comes either from MMKV, where saveSoFileInfo cached it, or from
 * matching getDeviceABIs against the folders that getSoMapFromAssets finds under abis. A load
 * failure reporting a permission-denied mapping goes to the server through reportSoError; any
 * other failure is only logged.
 */
package com.vivo.game.account

import android.content.Context
import android.content.res.AssetManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.tencent.mmkv.MMKV
import com.vivo.ic.SystemUtils
import java.io.File

/**
 * so加载前置检测工具类
 */
object GameSoLoadPreChecker {
    private const val TAG = "GameSoLoadPreChecker"
    /**
     * Asset directory whose subdirectory names are compared directly with device ABI strings.
     */
    private const val ABIS = "abis"

    // 报错上报中的文件错误类型
    private const val FAIL_TYPE_SO_PERMISSION = "1"
    private const val PARAM_FAIL_TYPE = "failType"

    /**
     * Maps each abis subdirectory to its non-empty file names and leaves out folders with no
     * files. A null manager gives an empty map, and an exception keeps the entries gathered before
     * it.
     */
    private fun getSoMapFromAssets(assetManager: AssetManager?): Map<String, List<String>> {
        val supportedSoMap = mutableMapOf<String, List<String>>()
        try {
            assetManager?.list(ABIS)?.forEach { abi ->
                if (abi == null) return@forEach
                val soList = assetManager.list(ABIS + File.separator + abi)
                    ?.filter { !it.isNullOrEmpty() }
                if (!soList.isNullOrEmpty()) {
                    supportedSoMap[abi] = soList
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG, Logger2.stackTraceOf(e))
        }
        return supportedSoMap
    }

    /**
     * Sends only the failure type; the callback ignores the response, so nothing reacts to the
     * result.
     */
    private fun reportSoError() {
        NetWork.request(PlayStationUrls.getReportSoErrorUrl())
                .params(mapOf(PARAM_FAIL_TYPE to FAIL_TYPE_SO_PERMISSION))
                .responseType(ModelEntity::class.java)
                .listener(object : EntityCallback<ModelEntity>() {
                    override fun onEvent(entity: ModelEntity) = Unit
                })
                .execute()
    }

    /**
     * MMKV keys that keep the chosen library's file name and asset path across runs.
     */
    private const val KEY_PATRON_SAINT_SOF_FILE_NAME = "KEY_PATRON_SAINT_SOF_FILE_NAME"
    private const val KEY_PATRON_SAINT_SOF_FILE_PATH = "KEY_PATRON_SAINT_SOF_FILE_PATH"
    /**
     * Tries three system properties in turn, moving on while the value is empty, and returns
     * unknown if all three are empty.
     */
    private fun getSystemVersion(): String? {
        var versionName = SystemUtils.getSystemProperties("persist.vivo.build.version", "")
        if ("" == versionName) {
            versionName = SystemUtils.getSystemProperties("ro.vivo.product.version", "")
        }
        if ("" == versionName) {
            versionName = SystemUtils.getSystemProperties("ro.build.version.bbk", "")
        }
        if ("" == versionName) {
            versionName = "unknown"
        }
        return versionName
    }

    /**
     * Returns at once; all file and load work runs on GameWorker, and a copy failure ends the task
     * with only a log line.
     */
    fun start(context: Context) {
        GameWorker.post(object : Runnable {
            override fun run() {
                // fileName names the copy in filesDir and filePath is the asset to read; a null
                // result skips everything.
                getSoFileInfo(context.assets)?.let { (fileName, filePath) ->
                    val fullPath = context.filesDir.toString() + File.separator + fileName
                    // An existing file with this name is loaded as it is. The asset is copied only
                    // when the file is absent or older than the app's last install or update.
                    if (!FileUtils.exists(fullPath) || File(fullPath).lastModified() <
                            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime) {
                        Logger2.i(TAG, "start copy")
                        if (!copyFileFromAssets(context, filePath, fullPath)) {
                            Logger2.i(TAG, "copy failed")
                            return
                        }
                        Logger2.i(TAG, "copy success")
                    }
                    try {
                        Logger2.i(TAG, "start load")
                        System.load(fullPath)
                        Logger2.i(TAG, "load success")
                    } catch (tr: Throwable) {
                        Logger2.i(TAG, "load failed, error: ${Log.getStackTraceString(tr)}")
                        if (tr is UnsatisfiedLinkError) {
                            // Both substrings must appear, matched ignoring case; other link
                            // errors are only logged.
                            if (tr.message?.contains("dlopen failed: couldn't map", true) == true
                                    && tr.message?.contains("Permission denied", true) == true) {
                                Logger2.i("TAG", "SEAndroid Exception")
                                reportSoError()
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Returns false on any exception from opening or copying, so start can stop before loading.
     */
    private fun copyFileFromAssets(context: Context, fileName: String, pathName: String): Boolean {
        try {
            FileUtils.copy(context.assets?.open(fileName), File(pathName))
        } catch (e: Exception) {
            Logger2.e(TAG, Logger2.stackTraceOf(e))
            return false
        }
        return true
    }

    /***
     * 获取so文件信息，包括filename和filePath
     * 1. 首先看本地是否存在，存在的话，直接用;
     * 2. 检测当前设备的abis:Build.SUPPORTED_ABIS，低版本使用Build.CPU_ABI和Build.CPU_ABI2;
     * 3. 到assets目录下的abis目录获取子目录列表，可以得到目前包含的abi;
     * 4. 遍历2中的abis，找到第一个同时存在于3中且包含so文件的，获取相应的so文件名，如果都不存在，结束
     * 5. 具体路径为abis/一个abi/一个so文件名
     * 6. 保存1位置的so信息
     */
    private fun getSoFileInfo(assetManager: AssetManager?): (Pair<String, String>)? {
        // A cached pair skips the ABI scan entirely, so after the first success later runs do not
        // list assets again.
        fetchSoFileInfo()?.let { return it }

        getDeviceABIs().also { Logger2.i(TAG, "deviceABIs$it") }?.let { deviceABIs ->
            if (deviceABIs.isNullOrEmpty()) return null;
            val soMap = getSoMapFromAssets(assetManager)
            // Device ABIs are tried in their given order, and the first folder listed file wins.
            // For example, with [arm64-v8a, armeabi-v7a] and only abis/armeabi-v7a/liba.so
            // present, the result is (liba.so, abis/armeabi-v7a/liba.so).
            for (abi in deviceABIs) {
                if (soMap.containsKey(abi)) {
                    val soList = soMap[abi]
                    val soName = soList?.getOrNull(0)
                    if (soName.isNullOrEmpty()) continue
                    val soPath = ABIS + File.separator + abi + File.separator + soName
                    Logger2.i(TAG, "current abi: $abi")
                    Pair<String, String>(soName, soPath).let {
                        // Saved before returning, so the next call finds the pair through
                        // fetchSoFileInfo.
                        saveSoFileInfo(it)
                        Logger2.i(TAG, soPath)
                        return it
                    }
                }
            }
        }

        return null
    }

    /**
     * 获取设备支持的abis
     */
    private fun getDeviceABIs(): List<String?>? {
        val deviceABIs: Array<String?>? = when {
            // API 21 and later use SUPPORTED_ABIS; older devices get CPU_ABI, followed by CPU_ABI2
            // when that is non-empty.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> Build.SUPPORTED_ABIS
            !TextUtils.isEmpty(Build.CPU_ABI2) -> arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            else -> arrayOf(Build.CPU_ABI)
        }
        return deviceABIs?.filter { !it.isNullOrEmpty() }
    }

    private fun fetchSoFileInfo(): (Pair<String, String>)? {
        val soFileName = MMKV.defaultMMKV()?.getString(KEY_PATRON_SAINT_SOF_FILE_NAME, null)
        val soFilePath = MMKV.defaultMMKV()?.getString(KEY_PATRON_SAINT_SOF_FILE_PATH, null)
        // If either value is missing or empty, this returns null, which sends getSoFileInfo back
        // to the ABI scan.
        if (!soFileName.isNullOrEmpty() && !soFilePath.isNullOrEmpty()) {
            return Pair(first = soFileName, second = soFilePath)
        }
        return null
    }

    /**
     * A null pair writes nothing; the two keys are written by separate calls.
     */
    private fun saveSoFileInfo(pair: Pair<String, String>?) {
        pair?.let {
            MMKV.defaultMMKV()?.putString(KEY_PATRON_SAINT_SOF_FILE_NAME, it.first)
            MMKV.defaultMMKV()?.putString(KEY_PATRON_SAINT_SOF_FILE_PATH, it.second)
        }
    }
}
