/*
 * Routes clicks on game views to launch or download logic chosen by the game's type. Callers bind
 * views through bindClickListener, and each click fires onDismiss before clickAction dispatches.
 * Type 1 either starts the game directly or goes through onRpkClick and then saves history. Type 3
 * goes through onApkClick. Any other type, including a null bean, is only logged. Callbacks
 * carries a Builder of optional lambdas configured by registerListener, and every hook is invoked
 * null-safely, so unset handlers are simply skipped.
 */
package com.vivo.game.account

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.ic.VLog

object GameViewClickManager {

    private const val TAG = "GameViewClickManager"

    /**
     * Holder for the click hooks; callers configure it through registerListener rather than
     * setting builder themselves.
     */
    class Callbacks {
        inner class Builder {
            var onPreClick: (() -> Unit)? = null
            var onInstalled: (() -> Unit)? = null
            var onNotInstalled: (() -> Unit)? = null
            var onProgress: ((Float) -> Unit)? = null
            var onDismiss: (() -> Unit)? = null
            var reportSource: (() -> String)? = null
            var onItemShow: ((Int, GameBean) -> Unit)? = null
            var onItemClick: ((Int, GameBean) -> Unit)? = null

            fun onPreClick(action: () -> Unit) {
                onPreClick = action
            }

            fun onInstalled(action: () -> Unit) {
                onInstalled = action
            }

            fun onNotInstalled(action: () -> Unit) {
                onNotInstalled = action
            }

            fun onProgress(action: (Float) -> Unit) {
                onProgress = action
            }

            fun onDismiss(action: () -> Unit) {
                onDismiss = action
            }

            fun onReportSource(action: () -> String) {
                reportSource = action
            }

            fun onItemShow(action: (Int, GameBean) -> Unit) {
                onItemShow = action
            }

            fun onItemClick(action: (Int, GameBean) -> Unit) {
                onItemClick = action
            }
        }

        /**
         * Must be set by registerListener before any bound view is clicked, because reading it
         * earlier throws UninitializedPropertyAccessException even inside the safe-call chains
         * below.
         */
        lateinit var builder: Builder

        /**
         * Each call builds a fresh Builder, so handlers from a previous registration are dropped
         * unless they are set again.
         */
        fun registerListener(builder: Builder.() -> Unit) {
            this.builder = Builder().apply(builder)
        }
    }

    // ---------------------
    // APK 类型的点击处理
    // ---------------------
    private fun onApkClick(
        context: Context,
        gameBean: GameBean,
        position: Int,
        callback: Callbacks?
    ) {
        // Download handling is delegated first, then onItemClick reports the position and bean.
        PackageStatusManager.onDownloadBtnClick(gameBean, context, false)
        callback?.builder?.onItemClick?.invoke(position, gameBean)
    }

    // RPK 类型的分流
    private fun onRpkClick(
        context: Context,
        gameBean: GameBean,
        position: Int,
        callback: Callbacks?
    ) {
        if (gameBean.isInstalled) {
            callback?.builder?.onInstalled?.invoke()
            callback?.builder?.onNotInstalled?.invoke()
            GameStartHelper.startGame(
                context,
                gameBean.pkgName ?: "",
                callback?.builder?.reportSource?.invoke() ?: "",
                null
            )
        } else {
            // 先播放进度动画，结束后再启动
            callback?.builder?.onPreClick?.invoke()
            // Runs for 500 ms with 100 ms ticks, so the progress hook animates before onFinish
            // starts the game.
            object : CountDownTimer(500, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    // Converts remaining time to an elapsed fraction: with 400 ms left this gives
                    // (500 - 400) / 500 = 0.2.
                    callback?.builder?.onProgress?.invoke((500 - millisUntilFinished) / 500f)
                }

                override fun onFinish() {
                    // Forces a final value of 1.0, since the tick fractions can stop short of it.
                    callback?.builder?.onProgress?.invoke(1f)
                    callback?.builder?.onInstalled?.invoke()
                    callback?.builder?.onNotInstalled?.invoke()
                    GameStartHelper.startGame(
                        context,
                        gameBean.pkgName ?: "",
                        callback?.builder?.reportSource?.invoke() ?: "",
                        null
                    )
                }
            }.start()
        }

        // Runs right after the branch above, so in the not-installed case it fires before the
        // timer finishes and the game starts.
        callback?.builder?.onItemClick?.invoke(position, gameBean)
    }

    // ---------------------
    // 主分流逻辑
    // ---------------------
    private fun clickAction(
        context: Context,
        gameBean: GameBean?,
        position: Int,
        callback: Callbacks?
    ) {
        // A null gameBean yields a null gameType and falls to else, so the !! in branches 1 and 3
        // cannot throw.
        when (gameBean?.gameType) {
            1 -> {
                // 平台未安装时直接进入
                if (!HybridLauncher.isPlatformInstalled) {
                    callback?.builder?.onInstalled?.invoke()
                    GameStartHelper.startGame(
                        context,
                        gameBean!!.pkgName ?: "",
                        callback?.builder?.reportSource?.invoke() ?: "",
                        null
                    )
                } else {
                    // 平台已安装 → 进入 RPK 逻辑
                    onRpkClick(context, gameBean!!, position, callback)
                    // These run as soon as onRpkClick returns, which in the not-installed case is
                    // before the delayed start in onFinish.
                    GameStartHelper.saveHistoryAfterInstall(gameBean)
                    GameStartHelper.saveHistoryInTopAfterInstall(gameBean)
                }
            }
            3 -> {
                onApkClick(context, gameBean!!, position, callback)
            }
            else -> {
                VLog.d(TAG, "don't support this game type: ${gameBean?.gameType}")
            }
        }
    }

    // =====================================================================
    // 对外入口
    // =====================================================================

    // ---------------------
    // 绑定点击事件
    // ---------------------
    fun bindClickListener(
        context: Context,
        clickOptions: ClickOptions,
        vararg views: View?
    ) {
        // Null views are skipped, and the listener reads clickOptions fields at click time,
        // calling onDismiss before the dispatch.
        views.forEach { it?.setOnClickListener {
            clickOptions.callbacks?.builder?.onDismiss?.invoke()
            clickAction(context, clickOptions.gameBean, clickOptions.position, clickOptions.callbacks)
        } }
    }

    // 点击前先检查 ClickGuard
    fun bindClickListener(
        context: Context,
        isHistory: Boolean,
        clickOptions: ClickOptions,
        vararg views: View?,
    ) {
        views.forEach { it?.setOnClickListener {
            // A fast click returns early, so neither onDismiss nor the dispatch runs for it.
            if (ClickGuard.isFastClick) return@setOnClickListener
            clickOptions.callbacks?.builder?.onDismiss?.invoke()
            clickAction(context, clickOptions.gameBean, clickOptions.position, clickOptions.callbacks)
        } }
    }
}
