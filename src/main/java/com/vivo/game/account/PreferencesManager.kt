/*
 * Keeps small pieces of app state in MmkvStore under fixed string keys: boolean flags, a version
 * code, and beans converted to and from JSON with BaseApplication.gson. Every save method catches
 * exceptions and only logs them, so a caller never sees a write or serialization error. Readers
 * fall back to defaults instead. Booleans and the version code use the default passed to
 * MmkvStore, board games fall back to an empty BoardGameBean, and home pages fall back to null.
 */
package com.vivo.game.account

import android.text.TextUtils
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.casualgamecenter.page.board.bean.BoardGameBean
import com.vivo.casualgamecenter.page.top.data.RandomGamesBean
import com.vivo.casualgamecenter.page.top.data.TopBean
import com.vivo.ic.VLog

object PreferencesManager : BasePreferencesManager() {
    const val TAG = "PreferencesManager"

    /**
     * Game and study home pages use separate keys, so saving one never overwrites the other.
     */
    const val KEY_SHOULD_SHOW_GUIDE_IN_GAME_MODE = "shouldShowGuideInGameMode"
    const val KEY_SHOULD_SHOW_BUBBLE_IN_STUDY_MODE = "shouldShowBubbleInStudyMode"
    const val KEY_GAME_HOME_PAGES_DATA = "gameHomePagesData"
    const val KEY_STUDY_HOME_PAGES_DATA = "studyHomePagesData"
    const val KEY_C_VERSION_CODE = "c_version_code"
    const val KEY_C_FIRST_UPDATE_TO_V1_2_0_0 = "c_first_update_to_v1_2_0_0"
    const val KEY_C_APP_FIRST_UPDATE_TO_V1_2_0_0 = "c_app_first_update_to_v1_2_0_0"
    const val KEY_HOT_BOARD_GAME = "hot_board_game"
    const val KEY_NEW_BOARD_GAME = "new_board_game"
    const val KEY_RANDOM_PLAY_GAMES = "random_play_games"

    fun saveCurrentVersionCode() {
        try {
            // The stored value is the literal 1290 and is not read at run time.
            MmkvStore.putInt(KEY_C_VERSION_CODE, 1290)
        } catch (e: Exception) {
            VLog.e(TAG, "save current version code error", e)
        }
    }

    fun getCachedVersionCode(): Int {
        // Returns 0 when no version code has been stored under this key.
        return MmkvStore.getInt(KEY_C_VERSION_CODE, 0)
    }

    fun saveRandomGames(entity: RandomGamesBean) {
        try {
            MmkvStore.putString(
                KEY_RANDOM_PLAY_GAMES, BaseApplication.gson.toJson(entity)
            )
        } catch (e: Exception) {
            VLog.e(TAG, "save random games error", e)
        }
    }

    fun getRandomGames(): RandomGamesBean {
        val json = MmkvStore.getString(KEY_RANDOM_PLAY_GAMES)
        return try {
            // Unlike the board-game getters, this does no empty-string check first; any parse
            // exception becomes RandomGamesBean(null).
            BaseApplication.gson.fromJson(json, RandomGamesBean::class.java)
        } catch (e: Exception) {
            VLog.e(TAG, "get random games error", e)
            RandomGamesBean(null)
        }
    }

    fun saveHotBoardGame(entity: BoardGameBean?) {
        // A null bean is ignored, so passing null never clears a previously stored hot board game.
        if (entity == null) return
        try {
            MmkvStore.putString(
                KEY_HOT_BOARD_GAME, BaseApplication.gson.toJson(entity)
            )
        } catch (e: Exception) {
            VLog.e(TAG, "save hotBoardGame error", e)
        }
    }

    fun getHotBoardGame(): BoardGameBean {
        val json = MmkvStore.getString(KEY_HOT_BOARD_GAME)
        var ret = BoardGameBean()
        // TextUtils.isEmpty is true for both null and zero-length strings, so the fresh
        // BoardGameBean is returned without calling Gson; a parse failure also keeps that fresh
        // bean and is logged at debug level.
        if (TextUtils.isEmpty(json)) return ret
        try {
            ret = BaseApplication.gson.fromJson(json, BoardGameBean::class.java)
        } catch (e: Exception) {
            VLog.d(TAG, "getHotBoardGame Error", e)
        }
        return ret
    }

    fun saveNewBoardGame(boardGame: BoardGameBean?) {
        if (boardGame == null) return
        try {
            MmkvStore.putString(
                KEY_NEW_BOARD_GAME, BaseApplication.gson.toJson(boardGame)
            )
        } catch (e: Exception) {
            VLog.e(TAG, "save newBoardGame error", e)
        }
    }


    /**
     * Same flow as getHotBoardGame, but on KEY_NEW_BOARD_GAME.
     */
    fun getNewBoardGame(): BoardGameBean {
        val json = MmkvStore.getString(KEY_NEW_BOARD_GAME)
        var ret = BoardGameBean()
        if (TextUtils.isEmpty(json)) return ret
        try {
            ret = BaseApplication.gson.fromJson(json, BoardGameBean::class.java)
        } catch (e: Exception) {
            VLog.d(TAG, "getNewBoardGame Error", e)
        }
        return ret
    }

    fun isFirstUpdateToV1_2_0_0(): Boolean {
        // Defaults to true, so the flag reads true until markFirstUpdateToV1_2_0_0Done writes
        // false; no method here writes it back to true.
        return MmkvStore.getBoolean(KEY_C_FIRST_UPDATE_TO_V1_2_0_0, true)
    }

    fun isAppFirstUpdateToV1_2_0_0(): Boolean {
        // Same pattern on a separate key, so the two first-update flags are cleared independently.
        return MmkvStore.getBoolean(KEY_C_APP_FIRST_UPDATE_TO_V1_2_0_0, true)
    }

    fun markFirstUpdateToV1_2_0_0Done() {
        try {
            MmkvStore.putBoolean(KEY_C_FIRST_UPDATE_TO_V1_2_0_0, false)
        } catch (e: Exception) {
            VLog.e(TAG, "save first update to v1.2.0.0 error", e)
        }
    }

    fun markAppFirstUpdateToV1_2_0_0Done() {
        try {
            MmkvStore.putBoolean(KEY_C_APP_FIRST_UPDATE_TO_V1_2_0_0, false)
        } catch (e: Exception) {
            VLog.e(TAG, "save app first update to v1.2.0.0 error", e)
        }
    }

    /**
     * Stores true under the guide key; shouldShowGuideInGameMode returns false until this has run
     * once.
     */
    fun markFirstVisitGameMode() {
        try {
            MmkvStore.putBoolean(KEY_SHOULD_SHOW_GUIDE_IN_GAME_MODE, true)
        } catch (e: Exception) {
            VLog.e(TAG, "save first visit game mode error", e)
        }
    }

    fun markFirstVisitStudyMode() {
        try {
            MmkvStore.putBoolean(KEY_SHOULD_SHOW_BUBBLE_IN_STUDY_MODE, true)
        } catch (e: Exception) {
            VLog.e(TAG, "save first visit study mode error", e)
        }
    }

    fun shouldShowGuideInGameMode(): Boolean {
        return MmkvStore.getBoolean(KEY_SHOULD_SHOW_GUIDE_IN_GAME_MODE, false)
    }

    fun shouldShowBubbleInStudyMode(): Boolean {
        return MmkvStore.getBoolean(KEY_SHOULD_SHOW_BUBBLE_IN_STUDY_MODE, false)
    }

    /**
     * Serialization and the write share one try, so a failure in either is logged and nothing
     * propagates.
     */
    fun saveGameHomePage(topBean: TopBean?) {
        if (topBean == null) return
        try {
            val json = BaseApplication.gson.toJson(topBean)
            MmkvStore.putString(KEY_GAME_HOME_PAGES_DATA, json)
        } catch (e: Exception) {
            VLog.e(TAG, "saveGameHomePage error", e)
        }
    }

    fun saveStudyHomePage(topBean: TopBean?) {
        if (topBean == null) return
        try {
            val json = BaseApplication.gson.toJson(topBean)
            MmkvStore.putString(KEY_STUDY_HOME_PAGES_DATA, json)
        } catch (e: Exception) {
            VLog.e(TAG, "saveStudyHomePage error", e)
        }
    }

    fun getGameHomePage(): TopBean? {
        val json = MmkvStore.getString(KEY_GAME_HOME_PAGES_DATA)
        return try {
            // A parse exception is logged and turned into null, so callers must handle null both
            // for bad data and for a null result from Gson itself.
            BaseApplication.gson.fromJson(json, TopBean::class.java)
        } catch (e: Exception) {
            VLog.e(TAG, "getGameHomePage error", e)
            null
        }
    }

    fun getStudyHomePage(): TopBean? {
        val json = MmkvStore.getString(KEY_STUDY_HOME_PAGES_DATA)
        return try {
            // Same as getGameHomePage, but for the study key.
            BaseApplication.gson.fromJson(json, TopBean::class.java)
        } catch (e: Exception) {
            VLog.e(TAG, "getStudyHomePage error", e)
            null
        }
    }
}
