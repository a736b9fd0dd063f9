package com.vivo.game.account

/**
 * Base of the app's preference managers. Its companion holds the flags that the app's start reads:
 * first launch, game mode, the "how to delete" first-in mark and whether the phone permission
 * request is due. They live in the MMKV store under the same keys as in GlobalSettings.
 */
open class BasePreferencesManager {
    companion object {
        private const val KEY_APP_ACTIVATE = "c_app_activate"
        private const val KEY_IS_GAME_MODE = "c_is_game_mode"
        private const val KEY_IS_SHOW_HOW_TO_DELETE_FIRST_IN = "c_is_show_how_to_delete_first_in"
        private const val KEY_LAST_REQUEST_PERMISSION_TIME = "last_request_permission_time"

        /** 48 hours between two requests of the phone permission, as on the game home page. */
        private const val PERMISSION_REQUEST_INTERVAL = 48 * 60 * 60 * 1000L

        /** True until the first launch's setup has marked the app activated. */
        fun isFirstLaunch(): Boolean {
            // Nothing stored yet reads as false, so a fresh install counts as a first launch.
            return !MmkvStore.getBoolean(KEY_APP_ACTIVATE, false)
        }

        fun saveAppActivate() {
            MmkvStore.putBoolean(KEY_APP_ACTIVATE, true)
        }

        /** Defaults to true, so a fresh install starts in game mode. */
        fun isGameMode(): Boolean {
            return MmkvStore.getBoolean(KEY_IS_GAME_MODE, true)
        }

        fun isShowHowToDeleteFirstIn(): Boolean {
            // Defaults to false, so the mark is off until something stores true.
            return MmkvStore.getBoolean(KEY_IS_SHOW_HOW_TO_DELETE_FIRST_IN, false)
        }

        /**
         * The phone permission has never been requested, or its last request is more than 48 hours
         * old.
         */
        val isPermissionRequestDue: Boolean
            get() = System.currentTimeMillis() - MmkvStore.getLong(KEY_LAST_REQUEST_PERMISSION_TIME, 0) > PERMISSION_REQUEST_INTERVAL
    }
}
