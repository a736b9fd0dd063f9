/*
 * Launches hybrid mini-games through the Hybrid SDK and lazily caches the platform's install state
 * and version info. Each public info getter first runs a one-time, double-checked init under LOCK
 * that queries Hybrid with the application context. Until that init succeeds, the values stay at
 * their defaults (false, -1, ""). The launch entry points build a startHybridApp Request and hand
 * it to Hybrid.execute with a logging or a forwarding callback. launchViaIntent instead opens a
 * vminigame URL inside this app.
 */
package com.vivo.game.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.hybrid.sdk.Hybrid
import com.vivo.hybrid.sdk.Request
import com.vivo.ic.VLog

object HybridLauncher {
    /**
     * Empty array used only as the monitor for the init block.
     */
    private val LOCK = ByteArray(0)

    // 是否成功初始化过
    private var sHasInited = false

    /**
     * Every read runs the init check first; only initHybridPlatformInfo assigns these properties.
     */
    var isPlatformInstalled: Boolean = false
        get() {
            initHybridPlatformInfo()
            return field
        }
        private set


    var platformVersionCode: Int = -1
        get() {
            initHybridPlatformInfo()
            return field
        }
        private set


    var pkgVersionCode: Int = -1
        get() {
            initHybridPlatformInfo()
            return field
        }
        private set


    var platformName: String = ""
        get() {
            initHybridPlatformInfo()
            return field
        }
        private set


    var pkgVersionName: String = ""
        get() {
            initHybridPlatformInfo()
            return field
        }
        private set

    /**
     * 单次初始化
     */
    private fun initHybridPlatformInfo() {
        // Fast path: once init has succeeded, no lock is taken.
        if (sHasInited) {
            return
        }
        synchronized(LOCK) {
            // Re-checked inside the lock so a thread that waited does not repeat the query.
            if (sHasInited) {
                return
            }
            try {
                val context = BaseApplication.appContext
                //检查HybridPlatform是否安装，没安装则不使用此能力
                val installed = Hybrid.isHybridPlatformInstalled(context)
                isPlatformInstalled = installed
                // On this return, on a null info and on an exception, sHasInited stays false, so
                // the next getter read queries Hybrid again.
                if (!installed) {
                    return
                }
                //获取平台和模块的版本信息
                val info = Hybrid.getHybridPlatformInfo(context)
                        ?: return
                platformVersionCode = info.platformVersionCode
                platformName = info.platformVersionName
                pkgVersionCode = info.pkgVersionCode
                pkgVersionName = info.pkgVersionName
                // Set last, only after all four version values are stored.
                sHasInited = true
            } catch (e: Exception) {
                // The exception is logged and swallowed; callers just see the default values.
                VLog.e(TAG, "initHybridPlatformInfo failed", e)
            }
        }
    }


    private const val TAG = "HybridUtil"

    /**
     * 游戏启动参数
     */
    private const val PARAM_PACKAGE_NAME = "packageName"
    private const val PARAM_TYPE = "type"
    private const val PARAM_PATH = "path"
    private const val PARAM_MODE = "mode"

    /**
     * 游戏的启动方式。1：默认
     */
    private const val MODE_DEFAULT = 1

    /**
     * 启动方式：桥接方法名
     */
    private const val START_HYBRID_APP = "startHybridApp"

    //字符串的null做区分
    private const val NULL = "null"

    /**
     * 剪切板启动
     */
    const val TYPE_CLIPBOARD = 5
    const val TYPE_DEEP_LINK = 4


    val launchUrlFormat: String = "vminigame://app/%s?__SRC__={\"${PARAM_PACKAGE_NAME}\":\"" +
            "${BaseApplication.appContext?.packageName}\"," +
            "\"${PARAM_TYPE}\":%s}"

    const val APP_URL_PREFIX = "vminigame://app/"

    /**
     * No path, default mode; the result is only logged.
     */
    fun launchApp(packageName: String, type: String) {
        launchHybridApp(BaseApplication.appContext, packageName, null, type, MODE_DEFAULT, LogCallback)
    }

    fun launchAppWithCallback(packageName: String, type: String, callback: Hybrid.Callback?) {
        launchHybridApp(BaseApplication.appContext, packageName, null, type, MODE_DEFAULT, ForwardingCallback(callback))
    }

    /**
     * The callback gets code 0 right after startActivity, whether or not the game opens. NEW_TASK
     * is needed because the start comes from the application context, and setPackage keeps
     * resolution inside this app.
     */
    fun launchViaIntent(packageName: String, type: String, callback: Hybrid.Callback?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(String.format(launchUrlFormat, packageName, type))
        intent.setPackage(BaseApplication.appContext?.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApplication.appContext?.startActivity(intent)
        callback?.callback(0, null)
    }

    /**
     * 启动游戏
     *
     * @param packageName 游戏包的包名
     * @param path        游戏的启动路径
     * @param type        启动方式
     * @param mode        小游戏的启动方式，大于0时传入
     * @param callback    基座发送启动后结果的回调
     */
    fun launchHybridApp(
        context: Context?,
        packageName: String,
        path: String?,
        type: String,
        mode: Int,
        callback: Hybrid.Callback,
    ) {
        VLog.d(TAG, "launchCasualApp:$packageName, type = $type")
        // An empty package name returns without invoking the callback.
        if (TextUtils.isEmpty(packageName)) {
            return
        }
        val request = Request(START_HYBRID_APP)
        request.addParam(PARAM_PACKAGE_NAME, packageName)
        // The literal string "null" is treated the same as an absent value, so no param is added.
        if (!TextUtils.isEmpty(path) && path != NULL) {
            request.addParam(PARAM_PATH, path)
        }
        if (!TextUtils.isEmpty(type) && type != NULL) {
            request.addParam(PARAM_TYPE, type)
        }

        // Non-positive modes are omitted; both wrappers here pass MODE_DEFAULT (1).
        if (mode > 0) {
            request.addParam(PARAM_MODE, mode)
        }
        Hybrid.execute(context, request, callback)
    }

    //默认的回调
    private object LogCallback :
        Hybrid.Callback {
        override fun callback(responseCode: Int, responseJson: String?) {
            VLog.d(
                TAG,
                "launchCasualApp responseCode = $responseCode, responseJson = $responseJson"
            )
        }
    }

    //融合的回调
    private class ForwardingCallback(private val mCallback: Hybrid.Callback?) :
        Hybrid.Callback {
        /**
         * Logs first, then forwards; a null target means logging only.
         */
        override fun callback(responseCode: Int, responseJson: String?) {
            VLog.d(
                TAG,
                "launchCasualApp responseCode = $responseCode, responseJson = $responseJson"
            )
            mCallback?.callback(responseCode, responseJson)
        }
    }
}
