/*
 * Records the launch type and then either hands a game package to the hybrid platform launcher or,
 * when the platform is missing, shows a dialog that leads to its download. The history helpers all
 * follow one pattern: stamp the bean's open time, clear its recommend flag, move the matching
 * entry to index 0 of the stored list, and save that list on a ThreadPool thread. They differ in
 * which list they use: normal or InTop history, picked either by global game mode or by the bean's
 * isGame flag. They also differ in whether an absent package is inserted or ignored.
 */
package com.vivo.game.account

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.vivo.casualgamecenter.core.bean.DownloadBean
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.hybrid.sdk.Hybrid

/**
 * 游戏启动管理器
 * 处理游戏启动的统一逻辑，包括历史记录管理和平台版本检测
 */
object GameStartHelper {

    /**
     * Opened through ACTION_VIEW by downloadPlatformApk when the store package it checks for is
     * absent.
     */
    private const val DOWNLOAD_URL: String = "https://downloads.example/battle/platform.apk"
    /**
     * Written by both startGame overloads before the install check, so it holds the last requested
     * type even when the launch ends in the install dialog or the upgrade prompt.
     */
    var startType: String? = null

    /**
     * 启动游戏
     * 包括：平台版本检测、游戏启动
     *
     * @param context Android上下文
     * @param pkgName 游戏包名
     * @param type 启动类型
     * @param callback 启动回调
     */
    fun startGame(context: Context, pkgName: String, type: String, callback: Hybrid.Callback?) {
        startType = type
        if (HybridLauncher.isPlatformInstalled) {
            // Installed but below version 10910400: the upgrade prompt is shown and the method
            // returns, so the caller's callback is never invoked on this path.
            if (!HybridVersionChecker.isPlatformVersionAtLeast(context, 10910400)) {
                HybridVersionChecker.promptUpgrade(context)
                return
            }
            // Forwards code and msg unchanged, so a null caller callback is tolerated.
            HybridLauncher.launchAppWithCallback(pkgName, type, object : Hybrid.Callback {
                override fun callback(code: Int, msg: String?) {
                    callback?.callback(code, msg)
                }
            })
        } else {
            // Platform missing: no callback is invoked, and only the positive button goes on to
            // downloadPlatformApk.
            CommonDialog.Builder(context)
                .setMessage(R.string.casual_common_install_platform_tips)
                .setPositiveButton(R.string.casual_common_download_button_text) { dialog, which ->
                    try {
                        // Any failure, such as no activity able to handle the intent, is swallowed
                        // so the button click cannot crash.
                        downloadPlatformApk(context)
                    } catch (e: Exception) {
                    }
                }
                .setNegativeButton(R.string.casual_common_game_dialog_cancel) { dialog, which -> }
                .setShouldCloseWhenClick(true)
                .create()
                .show()
        }
    }

    /**
     * 启动游戏（不做平台版本检测）
     *
     * @param context Android上下文
     * @param pkgName 游戏包名
     * @param type 启动类型
     * @param isFromRandomPlay 是否从随机玩启动
     * @param callback 启动回调
     */
    fun startGame(
        context: Context,
        pkgName: String,
        type: String,
        isFromRandomPlay: Boolean,
        callback: Hybrid.Callback?
    ) {
        // Unlike the other overload, the platform version is not checked, so an installed platform
        // of any version receives the launch request.
        startType = type
        if (HybridLauncher.isPlatformInstalled) {
            HybridLauncher.launchAppWithCallback(pkgName, type, object : Hybrid.Callback {
                override fun callback(code: Int, msg: String?) {
                    callback?.callback(code, msg)
                }
            })
        } else {
            CommonDialog.Builder(context)
                .setMessage(R.string.casual_common_install_platform_tips)
                .setPositiveButton(R.string.casual_common_download_button_text) { dialog, which ->
                    try {
                        downloadPlatformApk(context)
                    } catch (e: Exception) {
                    }
                }
                .setNegativeButton(R.string.casual_common_game_dialog_cancel) { dialog, which -> }
                .setShouldCloseWhenClick(true)
                .create()
                .show()
        }
    }

    /**
     * 下载平台APK
     *
     * @param context Android上下文
     */
    private fun downloadPlatformApk(context: Context) {
        val pm: PackageManager = context.packageManager
        // If this store package is installed, the hybrid platform package is opened through
        // PackageUtils instead of starting a download.
        if (CommonUtils.isPackageInstalled("com.evmerel.appstore", pm)) {
            PackageUtils.launchApp(context, "com.vivo.hybrid")
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(DOWNLOAD_URL)
            var browserPackage = "com.vivo.browser"
            // The browser is set on the intent only when it is installed; otherwise the system
            // picks any handler for the URL. If there is none, startActivity throws, and the
            // dialog's catch absorbs it.
            if (CommonUtils.isPackageInstalled(browserPackage, pm)) {
                intent.setPackage(browserPackage)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 游戏安装后保存历史记录
     * 判断游戏是否已存在，如果存在则更新，如果不存在则新增到列表第一位
     *
     * @param gameBean 游戏数据
     */
    fun saveHistoryAfterInstall(gameBean: GameBean?) {
        // 获取对应类型的历史列表信息（判断当前是否游戏模式）
        val isGameMode = GlobalSettings.isGameMode()
        // The list is chosen by the global game mode, not by gameBean.isGame as in
        // saveHistoryBeforeStart.
        val downloadBean: DownloadBean = if (isGameMode) {
            GlobalSettings.getHistoryGames()
        } else {
            GlobalSettings.getHistoryApps()
        }

        // 设置游戏启动时间戳
        gameBean?.lastOpenTime = System.currentTimeMillis()

        // 主动使游戏游戏的推荐标记为0
        gameBean?.recommendFlag = 0

        var gameList: MutableList<GameBean> = ArrayList()
        var iterator: MutableIterator<GameBean>?
        if (!ListUtils.isNullOrEmpty(downloadBean.games)) {
            // The list held by downloadBean is edited in place and is the one handed to the save.
            gameList = downloadBean.games!!
            var visibleGameBeanNeedUpdate: GameBean? = null
            iterator = gameList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                // Only the first matching entry is removed because of the break, so any later
                // duplicates stay in the list.
                if (gameBean?.pkgName == bean.pkgName) {
                    if (PackageStatusManager.needUpdateGame(bean) != null) {
                        // When the stored entry needs an update, that old entry itself is
                        // reinserted, so gameBean and the open time just set on it are not stored.
                        visibleGameBeanNeedUpdate = bean
                    }
                    iterator.remove()
                    break
                }
            }

            // Example: with [A, B, C] and gameBean B the result is [B, A, C]; with an absent D it
            // is [D, A, B, C].
            if (visibleGameBeanNeedUpdate != null) {
                gameList.add(0, visibleGameBeanNeedUpdate)
            } else {
                gameList.add(0, gameBean!!)
            }
        } else {
            // 为空
            gameList.add(gameBean!!)
        }

        // The write happens on a pool thread after this method returns, so the list is not yet
        // persisted when callers continue.
        if (isGameMode) {
            ThreadPool.instance.execute(object : Runnable {
                override fun run() {
                    GlobalSettings.saveHistoryGames(DownloadBean(gameList))
                }
            })
        } else {
            ThreadPool.instance.execute(object : Runnable {
                override fun run() {
                    GlobalSettings.saveHistoryApps(DownloadBean(gameList))
                }
            })
        }
    }

    /**
     * 游戏启动前保存历史记录
     * 判断游戏是否已存在，如果存在则更新，如果不存在则新增到列表第一位
     *
     * @param gameBean 游戏数据
     */
    fun saveHistoryBeforeStart(gameBean: GameBean?) {
        GlobalSettings.isGameMode()
        // 判断游戏bean是否存在
        if (gameBean == null) {
            return
        }

        // 获取对应类型的历史列表信息
        val downloadBean: DownloadBean = if (gameBean.isGame) {
            GlobalSettings.getHistoryGames()
        } else {
            GlobalSettings.getHistoryApps()
        }

        // 设置游戏启动时间戳
        gameBean.lastOpenTime = System.currentTimeMillis()

        // 主动使游戏游戏的推荐标记为0
        gameBean.recommendFlag = 0

        var gameList: MutableList<GameBean> = ArrayList()
        var iterator: MutableIterator<GameBean>?
        if (!ListUtils.isNullOrEmpty(downloadBean.games)) {
            gameList = downloadBean.games!!
            var visibleGameBeanNeedUpdate: GameBean? = null
            iterator = gameList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (gameBean.pkgName == bean.pkgName) {
                    // needUpdateGame is called a second time, and its returned bean is stored
                    // instead of the old entry.
                    if (PackageStatusManager.needUpdateGame(bean) != null) {
                        // 是应用需要更新
                        visibleGameBeanNeedUpdate = PackageStatusManager.needUpdateGame(bean)
                    }
                    iterator.remove()
                    break
                }
            }

            if (visibleGameBeanNeedUpdate != null) {
                // 需要更新应用版本号，取最新的游戏信息存储
                gameList.add(0, visibleGameBeanNeedUpdate)
            } else {
                // No update needed or no match: the caller's bean, with the new timestamp, goes to
                // the head.
                gameList.add(0, gameBean)
            }
        } else {
            // 为空
            gameList.add(gameBean)
        }

        if (gameBean.isGame) {
            ThreadPool.instance.execute(object : Runnable {
                override fun run() {
                    GlobalSettings.saveHistoryGames(DownloadBean(gameList))
                }
            })
        } else {
            ThreadPool.instance.execute(object : Runnable {
                override fun run() {
                    GlobalSettings.saveHistoryApps(DownloadBean(gameList))
                }
            })
        }
    }

    /**
     * Same reorder-or-insert as saveHistoryAfterInstall, applied to the InTop lists picked by
     * global game mode. A null gameBean reaches gameBean!! and throws unless a stored entry is
     * reinserted instead.
     */
    fun saveHistoryInTopAfterInstall(gameBean: GameBean?) {
        // 获取对应类型的历史列表信息（判断当前是否游戏模式）
        val isGameMode = GlobalSettings.isGameMode()
        val downloadBean: DownloadBean = if (isGameMode) {
            GlobalSettings.getHistoryGamesInTop()
        } else {
            GlobalSettings.getHistoryAppsInTop()
        }

        // 设置游戏启动时间戳
        gameBean?.lastOpenTime = System.currentTimeMillis()

        // 主动使游戏游戏的推荐标记为0
        gameBean?.recommendFlag = 0

        var gameList: MutableList<GameBean> = ArrayList()
        var iterator: MutableIterator<GameBean>?
        if (!ListUtils.isNullOrEmpty(downloadBean.games)) {
            gameList = downloadBean.games!!
            var visibleGameBeanNeedUpdate: GameBean? = null
            iterator = gameList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (gameBean?.pkgName == bean.pkgName) {
                    if (PackageStatusManager.needUpdateGame(bean) != null) {
                        visibleGameBeanNeedUpdate = bean
                    }
                    iterator.remove()
                    break
                }
            }

            if (visibleGameBeanNeedUpdate != null) {
                gameList.add(0, visibleGameBeanNeedUpdate)
            } else {
                gameList.add(0, gameBean!!)
            }
        } else {
            // 为空
            gameList.add(gameBean!!)
        }

        if (isGameMode) {
            ThreadPool.instance.execute(object : Runnable {
                override fun run() {
                    // Saved asynchronously, like the other history writers.
                    GlobalSettings.saveHistoryGamesInTop(DownloadBean(gameList))
                }
            })
        } else {
            ThreadPool.instance.execute(object : Runnable {
                override fun run() {
                    GlobalSettings.saveHistoryAppsInTop(DownloadBean(gameList))
                }
            })
        }
    }

    /**
     * 游戏启动前保存置顶历史记录
     * 仅当游戏已存在于列表中时，将其移到列表第一位
     *
     * @param gameBean 游戏数据
     */
    fun saveHistoryInTopBeforeStart(gameBean: GameBean?) {
        // 判断游戏bean是否存在
        if (gameBean == null) {
            // A null bean leaves both the lists and storage untouched.
            return
        }

        // 获取对应类型的历史列表信息
        val downloadBean: DownloadBean = if (gameBean.isGame) {
            GlobalSettings.getHistoryGamesInTop()
        } else {
            GlobalSettings.getHistoryAppsInTop()
        }

        // 设置游戏启动时间戳
        gameBean.lastOpenTime = System.currentTimeMillis()

        // 主动使游戏游戏的推荐标记为0
        gameBean.recommendFlag = 0

        var gameList: MutableList<GameBean> = ArrayList()
        var iterator: MutableIterator<GameBean>?
        val pkgName = gameBean.pkgName
        // An empty or null stored list means nothing is inserted and nothing is saved.
        if (!ListUtils.isNullOrEmpty(downloadBean.games)) {
            gameList = downloadBean.games!!
            var visibleGameBeanNeedUpdate: GameBean? = null
            // Set only when pkgName is found, and it gates both the reinsertion and the save.
            var add = false
            iterator = gameList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (pkgName == bean.pkgName) {
                    if (PackageStatusManager.needUpdateGame(bean) != null) {
                        // 是应用需要更新
                        visibleGameBeanNeedUpdate = PackageStatusManager.needUpdateGame(bean)
                    }
                    add = true

                    iterator.remove()
                    break
                }
            }

            // Only existing entries are promoted: with [A, B], bean B gives [B, A], while bean C
            // causes no write. In that case the bean's timestamp and flag have still been changed
            // above.
            if (add) {
                if (visibleGameBeanNeedUpdate != null) {
                    // 需要更新应用版本号，取最新的游戏信息存储
                    gameList.add(0, visibleGameBeanNeedUpdate)
                } else {
                    gameList.add(0, gameBean)
                }

                if (gameBean.isGame) {
                    ThreadPool.instance.execute(object : Runnable {
                        override fun run() {
                            GlobalSettings.saveHistoryGamesInTop(DownloadBean(gameList))
                        }
                    })
                } else {
                    ThreadPool.instance.execute(object : Runnable {
                        override fun run() {
                            GlobalSettings.saveHistoryAppsInTop(DownloadBean(gameList))
                        }
                    })
                }
            }
        }
    }
}
