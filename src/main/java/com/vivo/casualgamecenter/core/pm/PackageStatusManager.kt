/*
 * Keeps one replaying status flow per game package, turns download-engine updates and install,
 * uninstall and version events into PkgStatusData on that flow, and handles the download button.
 * GameDownloader.jobStateFlow is collected for the whole process, and each item is routed to its
 * package's flow, which is created on demand under a mutex. When no download is active, the status
 * comes from the installed version compared with the version that setPackageVersion recorded, so
 * UPDATABLE can appear only after that version is recorded. onDownloadBtnClick syncs the bean from
 * the update list, launches an installed game, checks storage and network, and then calls
 * download, which either acts on an existing job or adds a new request built from the bean.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.format.Formatter
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.casualgamecenter.core.bean.DownloadBean
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.widgets.CircularArcProgressView
import com.vivo.game.account.AppContext
import com.vivo.game.account.AppModeEvent
import com.vivo.game.account.CommonDialog
import com.vivo.game.account.EventHub
import com.vivo.game.account.GameInstallChecker
import com.vivo.game.account.GameModeEvent
import com.vivo.game.account.GameStartHelper
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.LaunchingDialog
import com.vivo.game.account.Logger
import com.vivo.game.account.NetworkWarningDialog
import com.vivo.game.account.ListUtils
import com.vivo.game.account.NetworkUtils
import com.vivo.game.account.PatchParser
import com.vivo.game.account.PathManager
import com.vivo.game.account.PkgStatusData
import com.vivo.game.account.R
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ReportSender
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.VRouter
import com.vivo.game.account.StorageChecker
import com.vivo.game.account.VersionUtil
import com.vivo.game.download.DownloadRequest
import com.vivo.game.download.GameDownloader
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * PackageStatusManager - 游戏包状态中心
 *
 * 【核心功能】
 * 1. 为每个包维护一个状态 Flow，并把下载器的下载信息转换为包状态发射出去
 * 2. 处理安装/卸载、版本变化事件，刷新对应包的状态
 * 3. 处理下载按钮点击事件（启动、更新、清理空间、发起下载）
 */
object PackageStatusManager {

    private const val TAG = "PackageStatusManager"
    /** APK 大小提示阈值（单位 KB，即 30MB） */
    private const val APK_TOAST_SIZE = 30720

    /** 未安装状态 */
    const val STATUS_NO_INSTALL = 0

    /** 下载错误状态 */
    const val STATUS_DOWNLOAD_ERROR = 10

    /** 下载等待中 */
    const val STATUS_DOWNLOAD_PENDING = 30

    /** 下载中状态 */
    const val STATUS_DOWNLOADING = 40

    /** 下载暂停状态 */
    const val STATUS_DOWNLOAD_PAUSED = 50

    /** 下载完成状态 */
    const val STATUS_DOWNLOAD_COMPLETE = 200

    /** 安装错误状态 */
    const val STATUS_INSTALL_ERROR = 220

    /** 安装中状态 */
    const val STATUS_INSTALLING = 230

    /** 已安装状态 */
    const val STATUS_INSTALLED = 500

    /** 可更新状态 */
    const val STATUS_UPDATABLE = 501

    /** 用户是否已允许使用移动网络下载 */
    internal var isAllowedMobileNetDownload = false

    /** 包下载状态 Flow */
    private val mPkgStatus = HashMap<String, MutableSharedFlow<PkgStatusData>>()
    /**
     * Guards creation and lookup in mPkgStatus, so two callers asking for the same new package
     * share one flow instead of each creating its own. Kotlin's Mutex is not reentrant, so nothing
     * called while it is held may call getPkgStateFlow again.
     */
    private val mPkgStatusMutex = Mutex()

    /**
     * Runs in GlobalScope for the life of the process. Because onEach sits upstream of flowOn, the
     * per-item work below runs on Dispatchers.IO. Looking up with needInit false still creates the
     * flow, so engine updates are stored in the replay slot even before any observer exists.
     */
    init {
        // 监听 GameDownloader 的下载信息流，转换为包状态发射给订阅者
        GameDownloader.jobStateFlow
            .onEach { downloadInfo ->
                val pkgStateFlow = getPkgStateFlow(downloadInfo.pkgName, false)
                // control 2 表示任务已删除，改为发射本机安装状态
                if (downloadInfo.control == 2) {
                    // The job is gone, so the installed-package view (not installed, installed or
                    // updatable) replaces the last download state that subscribers saw.
                    pkgStateFlow?.tryEmit(getNoDownloadingPkgStatusData(downloadInfo.pkgName))
                } else {
                    // For any other control value, the engine's info is passed through as it is,
                    // so progress and status codes reach the UI directly.
                    pkgStateFlow?.tryEmit(PkgStatusData.create(downloadInfo))
                }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(GlobalScope)
    }

    /**
     * Latest known version per package. It is written by setPackageVersion and read by
     * getNoDownloadingPkgStatusData. It is concurrent because writers run on callers' threads
     * while readers run on IO coroutines.
     */
    private val mPkgVersion = ConcurrentHashMap<String, Long>()

    /**
     * 包状态注解
     */
    @Retention(AnnotationRetention.BINARY)
    annotation class PkgStatus

    /**
     * 处理游戏安装事件：记录日志并刷新该包的状态
     *
     * @param pkgName 游戏包名
     */
    fun onPackageInstalled(pkgName: String) {
        Logger.d(TAG, "onPackageInstalled->$pkgName")
        // Hands the work to GlobalScope, so the caller returns at once and the refresh finishes
        // later on a coroutine.
        GlobalScope.launch {
            onPackageInstalledTasks(pkgName)
        }
    }

    /**
     * 处理游戏卸载事件：记录日志并刷新该包的状态
     *
     * @param pkgName 游戏包名
     */
    fun onPackageUninstalled(pkgName: String) {
        Logger.d(TAG, "onGameUninstalled->$pkgName")
        GlobalScope.launch {
            // Builds the job object for this package and invokes it, inside a coroutine.
            PackageUninstalledJob(pkgName)()
        }
    }

    /**
     * 记录包的最新版本号
     *
     * 用于跟踪应用版本变化，检测应用更新
     *
     * @param pkgName 游戏包名
     * @param version 版本号
     */
    fun setPackageVersion(pkgName: String, version: Long) {
        // put replaces the version recorded for a package. A later call with a different value
        // triggers a state refresh, and the comparison in getNoDownloadingPkgStatusData uses the
        // newly recorded one.
        val oldVersion = mPkgVersion.put(pkgName, version)
        // 如果版本号发生变化，刷新该包的状态
        if (null != oldVersion && oldVersion != version) {
            // Refreshes only when an earlier value existed and differs. For example, the first put
            // of 5 returns null and emits nothing, and a later put of 6 returns 5, so a refresh
            // runs.
            GlobalScope.launch {
                reportPackageStateChange(pkgName)
            }
        }
    }

    /**
     * 获取包状态数据
     *
     * 有进行中的下载任务时返回下载状态，否则返回本机安装状态
     *
     * @param pkgName 游戏包名
     * @return 包状态数据
     */
    private suspend fun getPkgStatus(pkgName: String): PkgStatusData {
        val downloadInfo = GameDownloader.getPkgDownloadState(pkgName)
        // The download state is used only while the task is still active (control is not 2) and its
        // stateCode (the engine status) is below STATUS_DOWNLOAD_COMPLETE. From download complete onward, the state
        // comes from the installed package instead.
        return if (downloadInfo != null && downloadInfo.control != 2 && downloadInfo.status < STATUS_DOWNLOAD_COMPLETE) {
            PkgStatusData.create(downloadInfo)
        } else {
            getNoDownloadingPkgStatusData(pkgName)
        }
    }

    /**
     * 获取包状态 Flow
     *
     * 用于订阅包的下载状态变化
     *
     * @param pkgName 游戏包名
     * @param needInit 是否需要初始化（查询当前状态并发射）
     * @return 包状态 Flow
     */
    suspend fun getPkgStateFlow(pkgName: String, needInit: Boolean = true): MutableSharedFlow<PkgStatusData>? =
        withContext(Dispatchers.IO) {
            // Map access happens only inside the lock. If needInit is true, the current state is
            // also computed and emitted before the lock is released.
            mPkgStatusMutex.withLock {
                var pkgStateFlow = mPkgStatus[pkgName]
                if (pkgStateFlow == null) {
                    // With replay = 1, a new collector receives the most recent status at once
                    // instead of waiting for the next change.
                    pkgStateFlow = MutableSharedFlow(replay = 1)
                    mPkgStatus[pkgName] = pkgStateFlow
                }
                if (needInit) {
                    // getPkgStatus runs while the lock is held, so it must never reach
                    // getPkgStateFlow, or the non-reentrant mutex would block forever.
                    pkgStateFlow.tryEmit(getPkgStatus(pkgName))
                }
                pkgStateFlow
            }
        }

    // 主动查询并发射包的最新状态
    internal suspend fun reportPackageStateChange(pkgName: String) {
        // The state is computed before the lock is taken, so the lock is held only for the map
        // lookup.
        val newState = getPkgStatus(pkgName)
        val pkgStateFlow = getPkgStateFlow(pkgName, false)
        pkgStateFlow?.tryEmit(newState)
    }

    /**
     * 获取非下载中的包状态
     *
     * 未安装返回未安装状态；已安装时，若记录的版本号高于本机版本则为可更新，否则为已安装
     *
     * @param pkgName 游戏包名
     */
    private fun getNoDownloadingPkgStatusData(pkgName: String): PkgStatusData {
        // A returned -1L means the package is not on the device. Any other value is the installed
        // version code.
        val installedVersion = GameDownloader.config.getVersionCode(GameDownloader.context, pkgName)
        val status = if (installedVersion == -1L) {
            STATUS_NO_INSTALL
        } else {
            val latestVersion = mPkgVersion[pkgName]
            // For example, a recorded version of 12 against an installed version of 10 gives
            // UPDATABLE. A recorded 10, or no recorded version at all, gives INSTALLED.
            if (latestVersion != null && latestVersion > installedVersion) STATUS_UPDATABLE else STATUS_INSTALLED
        }
        return PkgStatusData(pkgName, status)
    }

    /**
     * 查找有更新的游戏
     *
     * 在更新列表中查找与指定游戏包名匹配且版本更高的游戏
     *
     * @param gameBean 游戏 Bean
     * @return 有更新的游戏，无则返回 null
     */
    fun needUpdateGame(gameBean: GameBean): GameBean? {
        // A missing update answer or a missing game list means no update.
        val needUpdateGames = GlobalSettings.getNeedUpdateGames() ?: return null
        val list = needUpdateGames.games ?: return null
        for (updateBean in list) {
            if (gameBean.pkgName == updateBean.pkgName && gameBean.pkgName != null) {
                // Both version codes must be non-null and convertible with toLong. The first entry
                // with the same non-null package name and a higher version wins. For example,
                // installed 100 against listed 105 returns the listed bean.
                if (gameBean.gameVersionCode!!
                        .toLong() < updateBean.gameVersionCode!!.toLong()) {
                    return updateBean
                }
            }
        }
        return null
    }

    /**
     * 判断游戏是否需要更新
     *
     * 比较游戏版本号，如果更新列表中的版本更高则需要更新，并记录该版本号
     *
     * @param gameBean 游戏 Bean
     * @return 是否需要更新
     */
    fun isNeedUpdate(gameBean: GameBean): Boolean {
        val needUpdateGames = GlobalSettings.getNeedUpdateGames() ?: return false
        val list = needUpdateGames.games ?: return false
        for (updateBean in list) {
            if (gameBean.pkgName == updateBean.pkgName && gameBean.pkgName != null) {
                if (gameBean.gameVersionCode!!
                        .toLong() < updateBean.gameVersionCode!!.toLong()) {
                    // 更新版本号
                    setPackageVersion(updateBean.pkgName!!, updateBean.gameVersionCode!!.toLong())
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns a cold flow. Each collection looks up (or creates) the shared flow and emits the
     * current state into it, which every other subscriber also receives. emitAll then mirrors the
     * shared flow, which never completes, so the collector stays subscribed until it is cancelled.
     */
    fun observePackageStatus(pkgName: String): Flow<PkgStatusData> {
        return flow {
            val pkgStateFlow = getPkgStateFlow(pkgName)
            if (pkgStateFlow != null) {
                emitAll(pkgStateFlow)
            }
        }
    }

    /**
     * 下载按钮点击事件
     *
     * 【流程】
     * 1. 从预约列表中同步版本号、下载地址和下载状态
     * 2. 非强制下载时：本机已安装则显示启动框后启动；已安装且无需更新则直接启动
     * 3. 检查存储空间，不足时弹出清理弹窗
     * 4. 发起下载
     *
     * @param gameBean 游戏 Bean
     * @param context Activity Context
     * @param forceDownload 是否忽略已安装检查（用于强制下载）
     */
    fun onDownloadBtnClick(gameBean: GameBean, context: Context, forceDownload: Boolean) {
        // A bean without a package name is ignored entirely.
        val pkgName = gameBean.pkgName ?: return

        /* 检查是否在预约列表中 */
        val bookBean = if (GlobalSettings.isGameMode()) {
            // the played games' newer versions, as MainGamePresenter saves the update answer
            GlobalSettings.getNeedUpdateGames() ?: DownloadBean()
        } else {
            // MainStudyPresenter saves its update answer under the same name
            GlobalSettings.getNeedUpdateGames() ?: DownloadBean()
        }

        // Copies the version, URL and status from the first update-list entry with the same
        // package, so the checks below and buildDownloadRequest use the newer values.
        if (!ListUtils.isNullOrEmpty(bookBean.games)) {
            for (bookGame in bookBean.games!!) {
                if (gameBean.pkgName == bookGame.pkgName) {
                    gameBean.gameVersionCode = bookGame.gameVersionCode
                    gameBean.downloadUrl = bookGame.downloadUrl
                    gameBean.downloadStatus = bookGame.downloadStatus
                    break
                }
            }
        }

        // When forceDownload is true (as from the update dialog), both installed checks are
        // skipped and the flow goes straight to the storage check.
        if (!forceDownload) {
            /* 手机已安装的检查 */
            if (VersionUtil.isInstalledSame(pkgName, context.packageManager)) {
                GameStartHelper.saveHistoryBeforeStart(gameBean)
                GameStartHelper.saveHistoryInTopAfterInstall(gameBean)
                // The launching dialog is shown first, and the device's own launch intent fires
                // 3000 ms later on the main looper. If the package has no launch intent, nothing
                // starts.
                LaunchingDialog(context).create().show()
                // 显示启动框 3 秒后启动本机应用
                Handler(context.mainLooper).postDelayed({
                    val launchIntent = context.packageManager.getLaunchIntentForPackage(pkgName)
                    if (launchIntent != null) {
                        context.startActivity(launchIntent)
                    }
                }, 3 * 1000L)
                return
            }

            // 已安装且无需更新，直接启动
            if (isInstalled(gameBean) && !isNeedUpdate(gameBean)) {
                launch(gameBean, context)
                return
            }
        }

        // 存储空间检查（传入 KB 单位）
        if (!StorageChecker.hasEnoughSpace(BaseApplication.appContext!!, gameBean.size)) {
            showCleanDialog(gameBean, context)
            return
        }

        // The dialog is skipped only once the user has accepted it, because only the dialog's
        // positive button sets isAllowedMobileNetDownload. After that, later clicks download
        // directly for the rest of the process.
        var needShowMobileNetDialog = true
        GlobalScope.launch(Dispatchers.Main) {
            // Both checks only show UI and return nothing, so they do not change which branch runs
            // below.
            checkNetWork(context)
            checkApkSize(gameBean, context)
            if (isAllowedMobileNetDownload) {
                needShowMobileNetDialog = false
            }
            if (needShowMobileNetDialog) {
                showMobileNetDialog(gameBean, context)
            } else {
                download(gameBean, context)
            }
        }
    }

    /**
     * Records history and posts the mode event at once on the caller's thread. The job decision
     * happens later on IO, because getPkgStatus suspends.
     */
    internal fun download(gameBean: GameBean, context: Context) {
        val pkgName = gameBean.pkgName ?: return
        GameStartHelper.saveHistoryInTopAfterInstall(gameBean)
        if (GlobalSettings.isGameMode()) {
            EventHub.getDefault().post(GameModeEvent.create(gameBean))
        } else {
            EventHub.getDefault().post(AppModeEvent.create(gameBean))
        }
        GlobalScope.launch(Dispatchers.IO) {
            Logger.d(TAG, "download->$pkgName")
            // A job the downloader holds goes on by its state, as downloadPackage (src/pending) does.
            when (getPkgStatus(pkgName).pkgStatus) {
                30, 10 -> { GameDownloader.pauseJob(pkgName); return@launch }
                40 -> { GameDownloader.continueJob(pkgName); return@launch }
                50, 230 -> { GameDownloader.retryJob(pkgName); return@launch }
            }
            GameDownloader.addJob(buildDownloadRequest(gameBean, context))
        }
    }

    /**
     * Requires a non-null downloadUrl, version code, name, icon and package name; any that is null
     * throws here. The full-package block always comes first.
     */
    private fun buildDownloadRequest(gameBean: GameBean, context: Context): DownloadRequest {
        val pkgName = gameBean.pkgName
        val downloadUrl = gameBean.downloadUrl!!
        val apkMd5 = gameBean.apkMd5
        val fullBlock = DownloadRequest.Block(
            10, downloadUrl, 0L, apkMd5,
            dst = PathManager.getPackageDownloadFile(pkgName).absolutePath
        )
        val builder = DownloadRequest.Builder()
            .setVersionCode(gameBean.gameVersionCode!!.toLong())
            .setName(gameBean.gameName!!)
            .setIcon(gameBean.icon!!)
            .setPkgName(pkgName!!)
            .setType(2)
            .setTag("test")
            .addBlock(fullBlock)
        // 增量包
        val patchInfo = PatchParser.matchPatch(context, gameBean.hdiffPatchs ?: "", pkgName)
        if (patchInfo != null && gameBean.patchUrl != null) {
            builder.addBlock(
                DownloadRequest.Block(
                    20, gameBean.patchUrl!!, patchInfo.mPatchVersionCode, null,
                    patchInfo.mPatchSize, patchInfo.mPatchType,
                    PathManager.getPackageDownloadFile(pkgName).absolutePath
                )
            )
        }
        return builder.build()
    }

    /**
     * Same history and event bookkeeping as download, then it starts the game through launchByVA.
     */
    private fun launch(gameBean: GameBean, context: Context) {
        GameStartHelper.saveHistoryBeforeStart(gameBean)
        GameStartHelper.saveHistoryInTopAfterInstall(gameBean)
        if (GlobalSettings.isGameMode()) {
            EventHub.getDefault().post(GameModeEvent.create(gameBean))
        } else {
            EventHub.getDefault().post(AppModeEvent.create(gameBean))
        }
        launchByVA(context, gameBean)
    }

    /**
     * icon, gameName and pkgName must all be non-null.
     */
    fun launchByVA(context: Context, gameBean: GameBean) {
        launchByVA(context, gameBean.icon!!, gameBean.gameName!!, gameBean.pkgName!!)
    }

    fun launchByVA(context: Context, icon: String, gameName: String, pkgName: String) {
        // Used only to fill the reported version code. If the game is not found, that report field
        // is null.
        val gameBean = GlobalSettings.findGameByPkg(pkgName)

        val reportMap = HashMap<String, String?>()
        reportMap["package"] = pkgName
        reportMap["source_pkg"] = "com.vivo.casualgamecenter"
        reportMap["source_type"] = ReportConfig.sourceType()
        reportMap["game_version_code"] = gameBean?.gameVersionCode
        var isAppRunning = false
        try {
            // If the running check throws, it is logged and the app is treated as not running, so
            // the loading screen path is taken.
            isAppRunning = AppContext.getAppManager().isRunning(pkgName, 0, false)
        } catch (e: Exception) {
            Logger.w(TAG, "get is app running error ", e)
        }

        // A running app is brought up directly with the configured timeout and an empty callback.
        // Otherwise the loading screen is opened with icon, name and package as extras.
        if (isAppRunning) {
            ReportSender.report("00019|198", reportMap)
            try {
                AppContext.getAppManager().launchApp(
                    pkgName,
                    GlobalSettings.getGlobalConfigMultiProcess().pluginAppLaunchTimeout
                ) { }
            } catch (e2: Exception) {
                Logger.w(TAG, "launch app error ", e2)
            }
        } else {
            VRouter.navigation(context, "/gameloading") {
                configureIntent {
                    it.putExtra("icon", icon)
                    it.putExtra("gameName", gameName)
                    it.putExtra("pkgName", pkgName)
                }
            }
        }
    }

    fun isInstalled(gameBean: GameBean): Boolean {
        // A bean already marked UPDATABLE counts as not installed, so onDownloadBtnClick goes on
        // to download instead of launching.
        return if (gameBean.downloadStatus == STATUS_UPDATABLE) false else GameInstallChecker.isInstalled(
            gameBean
        )
    }

    private fun isFileExit(path: String): Boolean {
        return File(path).exists()
    }

    private suspend fun checkApkSize(gameBean: GameBean, context: Context) {
        // Size is in KB. For example, 30720 KB (30 MB) or more shows the tip, and 30719 KB does
        // not.
        if (gameBean.size >= APK_TOAST_SIZE) {
            withContext(Dispatchers.Main) {
                showApkSizeTip(context, gameBean)
            }
        }
    }

    private suspend fun checkNetWork(context: Context) {
        // Shows a toast on Main when no network is available.
        if (!NetworkUtils.isNetworkAvailable()) {
            withContext(Dispatchers.Main) {
                showNoNetworkToast(context)
            }
        }
    }

    /**
     * 下载状态变化时刷新按钮和进度
     *
     * 下载完成到安装完成之间进度显示满格，其余情况按已下载大小计算
     */
    suspend fun onPkgStateChanged(
        context: Context,
        statusData: PkgStatusData,
        gameItem: GameBean,
        circleProgressBarView: CircularArcProgressView
    ) {
        val downloadInfo = statusData.downloadData
        val status = statusData.pkgStatus
        // Statuses from 200 up to but not including 500 (complete, install error, installing) show
        // a full bar. Otherwise the ratio of bytes is used, for example 25 MB of 100 MB gives
        // 0.25, which becomes 25. Zero or missing totals give 0, which avoids a division by zero.
        var progress = if (status < STATUS_DOWNLOAD_COMPLETE || status >= STATUS_INSTALLED) {
            if (downloadInfo != null && downloadInfo.totalBytes > 0L) {
                downloadInfo.currentBytes.toFloat() / downloadInfo.totalBytes
            } else {
                0.0f
            }
        } else {
            1.0f
        }
        // The bean and the view are updated on Main because the view belongs to the UI thread.
        withContext(Dispatchers.Main) {
            gameItem.downloadStatus = statusData.pkgStatus
            circleProgressBarView.setProgress((progress * 100).toInt())
        }
    }

    /**
     * The positive button opens the system space cleaner. Cancel only closes the dialog, and
     * touching outside does not dismiss it.
     */
    internal fun showCleanDialog(gameBean: GameBean, context: Context) {
        val dialog = CommonDialog.Builder(context)
            .setTitle(context.getString(R.string.casual_widgets_memory_not_enough_title))
            .setTips(R.string.casual_widgets_memory_not_enough_message)
            .setPositiveButton(R.string.casual_widgets_go_to_clean
            ) { _, _ -> jumpToIManagerClean(context) }
            .setNegativeButton(R.string.casual_common_game_dialog_cancel) { _, _ -> }
            .setShouldCloseWhenClick(true)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    internal fun showMobileNetDialog(gameBean: GameBean, context: Context) {
        val reportMap = HashMap<String, String?>()
        reportMap["package"] = gameBean.pkgName
        reportMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        // Size is converted from KB to bytes for formatFileSize. For example, 30720 KB becomes
        // 31457280 bytes, which is shown as roughly 31 MB. The title text depends on game or study
        // mode.
        val title = if (GlobalSettings.isGameMode()) {
            String.format(
                context.resources.getString(R.string.casual_widgets_mobile_net_dialog_title),
                Formatter.formatFileSize(context, gameBean.size * 1024L)
            )
        } else {
            String.format(
                context.resources.getString(R.string.casual_widgets_mobile_net_study_dialog_title),
                Formatter.formatFileSize(context, gameBean.size * 1024L)
            )
        }
        val dialog = NetworkWarningDialog.NetworkWarningBuilder(context)
            .setTitle(title)
            .setIcon(gameBean.icon!!)
            .setGameName(gameBean.gameName!!)
            .setPositiveButton(R.string.casual_widgets_continue_to_download) { _, _ ->
                isAllowedMobileNetDownload = true
                download(gameBean, context)
            }
            .setNegativeButton(R.string.casual_common_game_dialog_cancel) { _, _ -> }
            .setShouldCloseWhenClick(true)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.setOnCancelListener { }
        // The report is sent each time the dialog is shown, whatever the user chooses.
        ReportSender.report("00006|198", reportMap)
    }

    private fun showUpdateDialog(gameBean: GameBean, context: Context) {
        // If needUpdateGame finds no newer entry, no dialog is shown.
        val newerGame = needUpdateGame(gameBean) ?: return
        val title = if (GlobalSettings.isGameMode()) {
            context.resources.getString(R.string.casual_widgets_game_update_dialog_title)
        } else {
            context.resources.getString(R.string.casual_widgets_app_update_dialog_title)
        }
        val tips = if (GlobalSettings.isGameMode()) {
            context.resources.getString(R.string.casual_widgets_game_update_dialog_tips)
        } else {
            context.resources.getString(R.string.casual_widgets_app_update_dialog_tips)
        }
        val versionTips = if (GlobalSettings.isGameMode()) {
            String.format(
                context.resources.getString(R.string.casual_widgets_game_update_dialog_tips_2),
                newerGame.gameVersion
            )
        } else {
            String.format(
                context.resources.getString(R.string.casual_widgets_app_update_dialog_tips_2),
                newerGame.gameVersion
            )
        }
        val startText = if (GlobalSettings.isGameMode()) {
            context.resources.getString(R.string.casual_widgets_game_update_dialog_start_game)
        } else {
            context.resources.getString(R.string.casual_widgets_app_update_dialog_start_app)
        }
        val dialog = CommonDialog.Builder(context)
            .setTitle(title)
            .setMessage(tips)
            .setTips(versionTips)
            .setNegativeButton(R.string.casual_widgets_update_dialog_update) { _, _ ->
                onDownloadBtnClick(gameBean, context, true)
            }
            .setPositiveButton(startText) { _, _ -> launch(gameBean, context) }
            .setShouldCloseWhenClick(true)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun jumpToIManagerClean(context: Context) {
        // Targets the cleaner's package explicitly. If no activity handles the intent, the
        // exception is caught and logged instead of crashing.
        val intent = Intent("com.iqoo.secure.action.SPACE_MANAGER")
        intent.setPackage("com.iqoo.secure")
        intent.putExtra("from", "\u8c03\u7528\u65b9\u7684\u5e94\u7528\u5305\u540d")
        intent.putExtra("extra_back_function", 1)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.w(TAG, "jump to i manager error ", e)
        }
    }

    /**
     * Clears the map without taking the mutex. Collectors already attached keep their old flows,
     * and later events go to newly created flows.
     */
    fun reset() {
        mPkgStatus.clear()
    }

}
