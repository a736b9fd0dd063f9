/*
 * Keeps the app's persistent flags, config and cached game lists in a key-value store, all as
 * static members of a companion object. Booleans, the permission timestamp and strings such as the
 * UUID go through MmkvStore directly, while the global config and the game or app lists are stored
 * as Gson JSON of GlobalConfigBean or DownloadBean. The JSON readers return a fresh bean when the
 * key is missing or empty or the JSON fails to parse, and the flag readers return a fixed default,
 * so missing or corrupt data never reaches callers as an exception from parsing. The multi-process
 * config alone goes through the MMKV instance from MmkvHolder instead of MmkvStore.
 */
package com.vivo.game.account

import android.text.TextUtils
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.casualgamecenter.core.bean.DownloadBean
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean
import com.vivo.ic.VLog

/**
 * All members live in the companion object, so they are called as GlobalSettings.x() and no
 * instance holds any state; subclasses cannot override companion members.
 */
open class GlobalSettings {
    companion object {
        /**
         * Log tag used by every error logged in this class.
         */
        const val TAG = "BasePreferencesManager"
        /**
         * The key strings below are the names values are stored under; renaming one leaves
         * existing stored values unreachable, so the matching reader falls back to its default.
         */
        const val KEY_APP_ACTIVATE = "c_app_activate"
        const val KEY_ORIGINAL_VERSION = "c_original_version"
        const val KEY_AGREE_PRIVATE_POLICY = "c_agree_private_policy"
        const val KEY_UUID = "c_UUID"
        const val KEY_GLOBAL_CONFIG = "global_config"
        const val KEY_GLOBAL_CONFIG_MULTI_PROCESS = "global_config_multi_process"
        const val KEY_IS_GAME_MODE = "c_is_game_mode"
        const val KEY_HISTORY_APPS = "c_history_apps"
        const val KEY_HISTORY_GAMES = "c_history_games"
        const val KEY_INSTALLED_GAMES = "c_installed_games"
        const val KEY_NEED_UPDATE_GAMES = "c_need_update_games"
        const val KEY_LAST_REQUEST_PERMISSION_TIME = "last_request_permission_time"

        /**
         * Returns the stored UUID, creating and storing a new one on first call; an empty stored
         * value counts as absent and is replaced, and later calls return the same value as long as
         * the store keeps it.
         */
        fun getUuid(): String {
            val uuid = MmkvStore.getString(KEY_UUID)
            if (!TextUtils.isEmpty(uuid)) {
                // The !! cannot fail here, because TextUtils.isEmpty returns true for null and so
                // reaching this branch means the string is non-null.
                return uuid!!
            } else {
                val ret = AccountSession.newUuid()
                MmkvStore.putString(KEY_UUID, ret)
                return ret
            }
        }

        /**
         * Prefix for per-package flags with the package name appended, so package com.a is stored
         * under c_is_force_use_flow_com.a.
         */
        const val KEY_FORCE_USE_FLOW_PREFIX = "c_is_force_use_flow_"
        const val KEY_WITHOUT_DIALOG = "without_dialog"
        const val KEY_IS_SHOW_HOW_TO_DELETE = "c_is_show_how_to_delete"
        const val KEY_IS_SHOW_HOW_TO_DELETE_FIRST_IN = "c_is_show_how_to_delete_first_in"
        const val KEY_HISTORY_GAMES_IN_TOP = "c_history_games_in_top"
        const val KEY_LAST_LAUNCH_FAILED_GAME = "last_launch_failed_game"
        const val KEY_HISTORY_APPS_IN_TOP = "c_history_apps_in_top"
        const val KEY_RECOMMEND_GAMES_IN_TOP = "c_recommend_games_in_top"
        const val KEY_SHOW_DELETE_GUIDE = "c_show_delete_guide"
        const val KEY_IS_USE_TOP_DELETE = "c_is_use_top_delete"
        const val KEY_SYNC_DATA_FROM_APF = "c_sync_data_from_apf"
        const val KEY_SHOW_GAME_PULL_DOWN_GUIDE = "c_show_game_pull_down_guide"
        const val KEY_IS_NEW_USER = "is_new_user"
        const val KEY_SHOW_STUDY_PULL_DOWN_GUIDE = "c_show_study_pull_down_guide"
        const val KEY_RECOMMEND_STATUS = "key_recommend_status"
        /**
         * False for any package never written through saveForceUseFlow.
         */
        fun isForceUseFlow(pkg: String): Boolean {
            return MmkvStore.getBoolean(KEY_FORCE_USE_FLOW_PREFIX + pkg, false)
        }

        /**
         * Counterpart of getGlobalConfig for the multi-process MMKV instance; if MmkvHolder gives
         * no instance, data is null and the default bean comes back, and any exception from the
         * read or the parse also ends in the default.
         */
        fun getGlobalConfigMultiProcess(): GlobalConfigBean {
            var globalConfig = GlobalConfigBean()
            try {
                val data = MmkvHolder.getMmkv()?.decodeString(KEY_GLOBAL_CONFIG_MULTI_PROCESS)
                if (TextUtils.isEmpty(data)) {
                    return globalConfig
                }
                // Reached only with non-empty text; a parse failure jumps to the catch and the
                // default built above is returned.
                globalConfig = BaseApplication.gson.fromJson(data, GlobalConfigBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "globalConfigMultiProcess error", e)
            }
            return globalConfig
        }

        /**
         * The last global config the server gave (saved by the home's config request). Missing or
         * malformed JSON gives a default GlobalConfigBean.
         */
        fun getGlobalConfig(): GlobalConfigBean {
            var globalConfig = GlobalConfigBean()
            // Unlike the list readers below, the store read sits inside the try, so a failing read
            // also yields the default bean.
            try {
                val data = MmkvStore.getString(KEY_GLOBAL_CONFIG)
                if (TextUtils.isEmpty(data)) {
                    return globalConfig
                }
                globalConfig = BaseApplication.gson.fromJson(data, GlobalConfigBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "globalConfig error", e)
            }
            return globalConfig
        }

        /**
         * A null bean is ignored, leaving the previous config in place; serialization and write
         * failures are only logged, so the caller cannot tell a save failed.
         */
        fun saveGlobalConfig(bean: GlobalConfigBean?) {
            if (bean == null) {
                return
            }
            try {
                MmkvStore.putString(KEY_GLOBAL_CONFIG, BaseApplication.gson.toJson(bean))
            } catch (e: Exception) {
                VLog.e(TAG, "save global config error ", e)
            }
        }

        /**
         * Replaces the whole stored list with one JSON string; there is no merge, so callers pass
         * the complete list, as setHistoryGamesDownloadStatus does after reading and editing it.
         */
        fun saveHistoryGames(bean: DownloadBean?) {
            if (bean == null) {
                return
            }
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_HISTORY_GAMES, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save history games error ", e)
            }
        }

        /**
         * Returns a new empty DownloadBean when nothing is stored; only the parse is inside the
         * try, so an exception from MmkvStore.getString reaches the caller.
         */
        fun getHistoryApps(): DownloadBean {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_HISTORY_APPS)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                // Each call parses anew and returns a new object, so the caller may edit it
                // freely; the store changes only when a save method is called.
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get history games error", e)
            }
            return globalConfig
        }

        /**
         * The given bean replaces what getWithoutDialog reads back; write errors are logged and
         * dropped.
         */
        fun saveWithoutDialog(bean: DownloadBean?) {
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_WITHOUT_DIALOG, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save installed games without dialog error ", e)
            }
        }

        /**
         * Same pattern as getHistoryApps for the games list: empty bean when nothing is stored,
         * parse errors logged and replaced by the empty bean.
         */
        fun getHistoryGames(): DownloadBean {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_HISTORY_GAMES)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get history games error", e)
            }
            return globalConfig
        }

        /**
         * A separate list under its own key, written by saveHistoryGamesInTop; changes to the
         * plain history list do not reach it.
         */
        fun getHistoryGamesInTop(): DownloadBean {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_HISTORY_GAMES_IN_TOP)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get history games in top error", e)
            }
            return globalConfig
        }

        /**
         * Returns the package name most recently stored by saveLastLaunchFailedGame; each new save
         * replaces it.
         */
        fun getLastLaunchFailedGame(): String? {
            return MmkvStore.getString(KEY_LAST_LAUNCH_FAILED_GAME)
        }

        /**
         * Paired with saveInstalledGames; missing or unparsable data gives an empty bean.
         */
        fun getInstalledGames(): DownloadBean {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_INSTALLED_GAMES)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get installed games error", e)
            }
            return globalConfig
        }

        /**
         * Zero means no time has been saved; saved values are System.currentTimeMillis() epoch
         * milliseconds, so elapsed time is the current time minus this value.
         */
        fun getLastRequestPermissionTime(): Long {
            return MmkvStore.getLong(KEY_LAST_REQUEST_PERMISSION_TIME, 0)
        }

        /**
         * Empty bean when nothing is stored or the JSON fails to parse; the store read is outside
         * the try.
         */
        fun getNeedUpdateGames(): DownloadBean? {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_NEED_UPDATE_GAMES)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get need update games error", e)
            }
            return globalConfig
        }

        /**
         * False until saveAppActivate runs; no method here writes it back to false.
         */
        fun isAppActivate(): Boolean {
            return MmkvStore.getBoolean(KEY_APP_ACTIVATE, false)
        }

        /**
         * Same empty-bean fallback as the other list readers, for the list written by
         * saveRecommendGamesInTop.
         */
        fun getRecommendGamesInTop(): DownloadBean {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_RECOMMEND_GAMES_IN_TOP)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get recommend games in top error", e)
            }
            return globalConfig
        }

        /**
         * Returns an empty string instead of throwing when the read fails, which
         * saveOriginalVersionIfAbsent treats as absent and then tries to write.
         */
        fun getOriginalVersion(): String? {
            return try {
                MmkvStore.getString(KEY_ORIGINAL_VERSION)
            } catch (e: Exception) {
                VLog.e(TAG, "get original version failed", e)
                ""
            }
        }

        /**
         * False until saveShowStudyPullDownGuide; after clearStudyPullDownGuide removes the key it
         * reads false again.
         */
        fun isShowStudyPullDownGuide(): Boolean {
            return MmkvStore.getBoolean(KEY_SHOW_STUDY_PULL_DOWN_GUIDE, false)
        }

        /**
         * False until saveAgreePrivatePolicy or resetPolicyState writes true; nothing here writes
         * false.
         */
        fun isAgreePrivatePolicy(): Boolean {
            return MmkvStore.getBoolean(KEY_AGREE_PRIVATE_POLICY, false)
        }
        /**
         * False until saveIsNewUser; no method here clears it.
         */
        fun isNewUser(): Boolean {
            return MmkvStore.getBoolean(KEY_IS_NEW_USER, false)
        }

        /**
         * Defaults to true, so a device with nothing stored is in game mode; the value also sets
         * which history list findGameByPkg searches first and the mode header in TabInfo.
         */
        fun isGameMode(): Boolean {
            return MmkvStore.getBoolean(KEY_IS_GAME_MODE, true)
        }

        /**
         * True until saveRecommendStatus writes a value.
         */
        fun isRecommendStatus(): Boolean {
            return MmkvStore.getBoolean(KEY_RECOMMEND_STATUS, true)
        }

        /**
         * This flag and the two delete-guide flags below default to false, become true only
         * through their save methods, and are never cleared here.
         */
        fun isShowHowToDelete(): Boolean {
            return MmkvStore.getBoolean(KEY_IS_SHOW_HOW_TO_DELETE, false)
        }

        fun isShowDeleteGuide(): Boolean {
            return MmkvStore.getBoolean(KEY_SHOW_DELETE_GUIDE, false)
        }

        fun isShowHowToDeleteFirstIn(): Boolean {
            return MmkvStore.getBoolean(KEY_IS_SHOW_HOW_TO_DELETE_FIRST_IN, false)
        }

        /**
         * Defaults to true; clearSyncDataFromApf stores false rather than removing the key, so
         * once it runs the default no longer applies.
         */
        fun isSyncDataFromApf(): Boolean {
            return MmkvStore.getBoolean(KEY_SYNC_DATA_FROM_APF, true)
        }

        /**
         * False until saveUseTopDelete writes true.
         */
        fun isUseTopDelete(): Boolean {
            return MmkvStore.getBoolean(KEY_IS_USE_TOP_DELETE, false)
        }

        /**
         * Write failures are logged and dropped, so the flag may remain false after this call.
         */
        fun saveShowGamePullDownGuide() {
            try {
                MmkvStore.putBoolean(KEY_SHOW_GAME_PULL_DOWN_GUIDE, true)
            } catch (e: Exception) {
                VLog.e(TAG, "save show game pull down guide error ", e)
            }
        }

        /**
         * Not wrapped in a try, unlike most savers here, so a store exception reaches the caller.
         */
        fun saveIsNewUser() {
            MmkvStore.putBoolean(KEY_IS_NEW_USER, true)
        }

        fun saveUseTopDelete(){
            try {
                MmkvStore.putBoolean(KEY_IS_USE_TOP_DELETE, true)
            } catch (e: Exception) {
                VLog.e(TAG, "save show mode in top page error ", e)
            }
        }
        fun saveShowDeleteGuide(){
            try {
                MmkvStore.putBoolean(KEY_SHOW_DELETE_GUIDE, true)
            } catch (e: Exception) {
                VLog.e(TAG, "save show delete guide error ", e)
            }
        }

        /**
         * Stores the current wall-clock time in milliseconds, read back by
         * getLastRequestPermissionTime.
         */
        fun saveLastRequestPermissionTime() {
            try {
                MmkvStore.putLong(KEY_LAST_REQUEST_PERMISSION_TIME, System.currentTimeMillis())
            } catch (e: Exception) {
                VLog.e(TAG, "save request permission time error", e)
            }
        }

        fun saveShowHowToDelete(){
            try {
                MmkvStore.putBoolean(KEY_IS_SHOW_HOW_TO_DELETE, true)
            } catch (e: Exception) {
                VLog.e(TAG, "save show mode in top page error ", e)
            }
        }

        fun saveShowHowToDeleteFirstIn(){
            try {
                MmkvStore.putBoolean(KEY_IS_SHOW_HOW_TO_DELETE_FIRST_IN, true)
            } catch (e: Exception) {
                VLog.e(TAG, "save show mode in top page error ", e)
            }
        }

        fun saveShowStudyPullDownGuide() {
            try {
                MmkvStore.putBoolean(KEY_SHOW_STUDY_PULL_DOWN_GUIDE, true)
            } catch (e: Exception) {
                VLog.e(TAG, "save show study pull down guide error ", e)
            }
        }

        /**
         * Run when the privacy notice is accepted: the study pull-down guide shows again.
         */
        fun clearStudyPullDownGuide() {
            try {
                // Removing the key rather than writing false lets isShowStudyPullDownGuide fall
                // back to its default of false.
                MmkvStore.remove(KEY_SHOW_STUDY_PULL_DOWN_GUIDE)
            } catch (e: Exception) {
                VLog.e(TAG, "clear study pull down guide error ", e)
            }
        }

        /**
         * Run when the privacy notice is accepted: the policy counts as agreed from now on.
         */
        fun resetPolicyState() {
            saveAgreePrivatePolicy()
        }

        fun clearSyncDataFromApf(){
            try {
                MmkvStore.putBoolean(KEY_SYNC_DATA_FROM_APF, false)
            } catch (e: Exception) {
                VLog.e(TAG, "save show delete guide error ", e)
            }
        }

        /**
         * Writes only when nothing non-empty is stored, so the first call on a device fixes the
         * value: a first run on version A stores A, and a later run on version B finds A and
         * returns without writing.
         */
        fun saveOriginalVersionIfAbsent() {
            val version = getOriginalVersion()
            if (!TextUtils.isEmpty(version)) {
                return // 不用覆盖
            }

            try {
                // The version written here is the app's own (BuildConfig.VERSION_NAME), not
                // AppVersion.VERSION.
                MmkvStore.putString(KEY_ORIGINAL_VERSION, BuildConfig.VERSION_NAME)
            } catch (e: Exception) {
                VLog.e(TAG, "save original version failed", e)
            }
        }

        fun saveAgreePrivatePolicy() {
            MmkvStore.putBoolean(KEY_AGREE_PRIVATE_POLICY, true)
        }

        fun saveAppActivate() {
            MmkvStore.putBoolean(KEY_APP_ACTIVATE, true)
        }

        /**
         * Read-modify-write of the whole stored list: nothing is written when the list is null or
         * no entry has pkgName, and every matching entry writes the full list again.
         */
        fun setHistoryGamesDownloadStatus(pkgName: String, status: Int) {
            val history = getHistoryGames()
            history.games?.forEach {
                if (pkgName == it.pkgName) {
                    it.downloadStatus = status
                    // Example: entries a, b, a with pkgName a gives two saves, and the second
                    // already carries the status on both a entries.
                    saveHistoryGames(history)
                }
            }
        }

        /**
         * Empty bean when nothing is stored or the JSON fails to parse, paired with
         * saveWithoutDialog.
         */
        fun getWithoutDialog(): DownloadBean? {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_WITHOUT_DIALOG)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get installed games without dialog error", e)
            }
            return globalConfig
        }

        /**
         * Same fallback as the other list readers, for the list written by saveHistoryAppsInTop.
         */
        fun getHistoryAppsInTop(): DownloadBean {
            var globalConfig = DownloadBean()
            val data = MmkvStore.getString(KEY_HISTORY_APPS_IN_TOP)
            if (TextUtils.isEmpty(data)) {
                return globalConfig
            }
            try {
                globalConfig = BaseApplication.gson.fromJson<DownloadBean>(data, DownloadBean::class.java)
            } catch (e: Exception) {
                VLog.e(TAG, "get history apps in top error", e)
            }
            return globalConfig
        }

        /**
         * A null bean is ignored and the stored list kept; otherwise the bean replaces the list
         * whole.
         */
        fun saveHistoryAppsInTop(bean: DownloadBean?) {
            if (bean == null) {
                return
            }
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_HISTORY_APPS_IN_TOP, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save history apps in top error ", e)
            }
        }

        fun saveHistoryGamesInTop(bean: DownloadBean?) {
            if (bean == null) {
                return
            }
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_HISTORY_GAMES_IN_TOP, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save history games in top error ", e)
            }
        }

        /**
         * There is no null check here, unlike the history savers; the argument goes to Gson as
         * given.
         */
        fun saveInstalledGames(bean: DownloadBean?) {
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_INSTALLED_GAMES, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save installed games error ", e)
            }
        }

        /**
         * Replaces the list read by getNeedUpdateGames; errors are logged only.
         */
        fun saveNeedUpdateGames(bean: DownloadBean?) {
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_NEED_UPDATE_GAMES, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save need update games error", e)
            }
        }

        fun saveRecommendGamesInTop(bean: DownloadBean?) {
            if (bean == null) {
                return
            }
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_RECOMMEND_GAMES_IN_TOP, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save recommend games in top error ", e)
            }
        }

        /**
         * findGameByPkg and TabInfo read this flag on every call, so a change affects their next
         * call.
         */
        fun saveIsGameMode(show:Boolean){
            try {
                MmkvStore.putBoolean(KEY_IS_GAME_MODE, show)
            } catch (e: Exception) {
                VLog.e(TAG, "save show mode in top page error ", e)
            }
        }

        fun saveLastLaunchFailedGame(pkgName: String) {
            try {
                MmkvStore.putString(KEY_LAST_LAUNCH_FAILED_GAME, pkgName)
            } catch (e: Exception) {
                VLog.e(TAG, "save last launch failed pkgName error", e)
            }
        }

        /**
         * Stored per package under KEY_FORCE_USE_FLOW_PREFIX plus pkg, read by isForceUseFlow.
         */
        fun saveForceUseFlow(pkg: String, show:Boolean){
            try {
                MmkvStore.putBoolean(KEY_FORCE_USE_FLOW_PREFIX + pkg, show)
            } catch (e: Exception) {
                VLog.e(TAG, "save show mode in top page error ", e)
            }
        }

        /**
         * False until saveShowGamePullDownGuide writes true.
         */
        fun isShowGamePullDownGuide(): Boolean {
            return MmkvStore.getBoolean(KEY_SHOW_GAME_PULL_DOWN_GUIDE, false)
        }

        fun saveRecommendStatus(show:Boolean){
            try {
                MmkvStore.putBoolean(KEY_RECOMMEND_STATUS, show)
            } catch (e: Exception) {
                VLog.e(TAG, "save recommend status error", e)
            }
        }

        /**
         * A null bean is ignored; a non-null one replaces the stored apps list whole.
         */
        fun saveHistoryApps(bean: DownloadBean?) {
            if (bean == null) {
                return
            }
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvStore.putString(KEY_HISTORY_APPS, data)
            } catch (e: Exception) {
                VLog.e(TAG, "save history games error ", e)
            }
        }

        /**
         * Apps counterpart of setHistoryGamesDownloadStatus, with the same write on every matching
         * entry.
         */
        fun setHistoryAppsDownloadStatus(pkgName: String, status: Int) {
            val history = getHistoryApps()
            history.games?.forEach {
                if (pkgName == it.pkgName) {
                    it.downloadStatus = status
                    saveHistoryApps(history)
                }
            }
        }

        /**
         * Searches both history lists, the current mode's list first, and returns the first match
         * or null. For example, in game mode with package x in both lists the history-games entry
         * is returned; with game mode off, the history-apps entry.
         */
        fun findGameByPkg(pkgName: String?): GameBean? {
            val firstHistory: DownloadBean
            val secondHistory: DownloadBean
            if (isGameMode()) {
                firstHistory = getHistoryGames()
                secondHistory = getHistoryApps()
            } else {
                firstHistory = getHistoryApps()
                secondHistory = getHistoryGames()
            }
            // The elvis operator tries the second list only when the first gives null.
            return firstHistory.findByPkg(pkgName)?:(secondHistory?.findByPkg(pkgName))
        }

        /**
         * first throws NoSuchElementException when no entry matches, and the empty catch turns
         * that into null; a null receiver or null games list also gives null, and a null pkgName
         * matches an entry whose pkgName is null.
         */
        private fun DownloadBean?.findByPkg(pkgName: String?): GameBean? {
            var game: GameBean? = null
            try {

                game = this?.games?.first {
                    it.pkgName == pkgName
                }
            }catch (e:Exception){}

            return game
        }

        /**
         * Writes to the MmkvHolder instance under its own key, read back only by
         * getGlobalConfigMultiProcess; with no instance available the safe call skips the write.
         */
        fun saveGlobalConfigMultiProcess(bean: GlobalConfigBean?) {
            if (bean == null) {
                return
            }
            try {
                val data = BaseApplication.gson.toJson(bean)
                MmkvHolder.getMmkv()?.encode(KEY_GLOBAL_CONFIG_MULTI_PROCESS, data)
            } catch (e: Exception) {
                VLog.e(TAG, "saveGlobalConfigMultiProcess error", e)
            }
        }
    }
}
