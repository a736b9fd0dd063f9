/*
 * Collects the string constants used in event reporting: the app package, source labels,
 * three-digit codes, event and module keys, and numbered value strings. All of them are const, so
 * the compiler inlines them into every use. Changing one takes effect only once the using code is
 * recompiled.
 */
package com.vivo.game.account

object TrackConstants {
    /**
     * Sent as source_pkg with every event BroadcastEventReporter reports.
     */
    internal const val APP_PACKAGE = "com.vivo.casualgamecenter"

    /**
     * These three are source labels.
     */
    internal const val DESKTOP_SOURCE = "desktop"

    internal const val PUSH_SOURCE = "push"

    internal const val THIRD_APP_SOURCE = "thirdApp"

    /**
     * Codes are kept as strings so the leading zeros survive.
     */
    internal const val CODE_001 = "001"

    internal const val CODE_002 = "002"

    internal const val CODE_003 = "003"

    internal const val CODE_004 = "004"

    /**
     * Module and event keys are interleaved with the codes, so their order in this object implies
     * no grouping.
     */
    internal const val SELECT_TOP = "select_top"

    internal const val CODE_005 = "005"

    internal const val TOP_GAME_LIST_THREE = "top_game_list_three"

    internal const val TOP_GAME_LIST_FOUR = "top_game_list_four"

    internal const val COMPLETED_DIALOG = "completed_dialog"

    internal const val SELECT_CLASSIFY = "select_classify"

    internal const val DOWNLOAD_GAME = "download_game"

    internal const val SELECT_LEADER_BOARD = "select_leader_board"

    internal const val M_RANDOM_GAME = "m_random_game"

    internal const val JUMP_MAINSTUDY = "jump_mainstudy"

    internal const val JUMP_MAINSTUDY_HISTORY = "jump_mainstudy_history"

    internal const val JUMP_MAINSTUDY_GAME_LIST_THREE = "jump_mainstudy_game_list_three"

    internal const val JUMP_DOWNLOAD = "jump_download"

    internal const val JUMP_SEARCH_ASSOCIATE = "jump_search_associate"

    internal const val JUMP_SEARCH_HOTGAME = "jump_search_hotgame"

    internal const val JUMP_SEARCH_RESULT = "jump_search_result"

    internal const val JUMP_SEARCH_DEFAULTPAGE = "jump_search_defaultpage"


    /**
     * Many of these share the same string; for example, VALUE_02, VALUE_03 and VALUE_05 are all
     * "0". A reported value therefore cannot reveal which constant produced it. Editing one
     * constant leaves the others with equal values unchanged.
     */
    internal const val VALUE_01 = "1"

    internal const val VALUE_02 = "0"

    internal const val VALUE_03 = "0"

    internal const val VALUE_04 = "1"

    internal const val VALUE_05 = "0"

    internal const val VALUE_06 = "2"

    internal const val VALUE_07 = "3"

    internal const val VALUE_08 = "1"

    internal const val VALUE_09 = "4"

    internal const val VALUE_10 = "0"

    internal const val VALUE_11 = "2"

    internal const val VALUE_12 = "0"

    internal const val VALUE_13 = "3"

    internal const val VALUE_14 = "1"

    internal const val VALUE_15 = "0"

    internal const val VALUE_16 = "2"

    internal const val VALUE_17 = "1"

    internal const val VALUE_18 = "3"

    internal const val VALUE_19 = "0"

    internal const val VALUE_20 = "0"

    internal const val VALUE_21 = "1"

    internal const val VALUE_22 = "1"

    internal const val VALUE_23 = "0"

    internal const val VALUE_24 = "0"

    internal const val VALUE_25 = "1"

    internal const val VALUE_26 = "1"

    internal const val VALUE_27 = "0"

    internal const val VALUE_28 = "4"

    internal const val VALUE_29 = "0"

    internal const val VALUE_30 = "0"

    internal const val VALUE_31 = "1"

    internal const val VALUE_32 = "1"

    internal const val VALUE_33 = "1"

    internal const val VALUE_34 = "1"

    internal const val VALUE_35 = "0"

    internal const val VALUE_36 = "2"

    internal const val VALUE_37 = "0"

    internal const val VALUE_38 = "2"

    internal const val VALUE_39 = "1"

    internal const val VALUE_40 = "3"

    internal const val VALUE_41 = "1"

    internal const val VALUE_42 = "0"

    internal const val VALUE_43 = "2"

    internal const val VALUE_44 = "1"

    /**
     * Two more module keys, placed after the numbered values.
     */
    internal const val M_HOTBOARD = "m_hotboard"

    internal const val M_NEWBOARD = "m_newboard"

}
