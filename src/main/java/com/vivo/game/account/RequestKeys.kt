/*
 * String keys for request parameters plus shared constant values; VALUE_ONE and INT_ONE hold one
 * as text and as an integer.
 */
package com.vivo.game.account

object RequestKeys {
    const val TOP_MODULE_ID = "topModuleId"
    const val TYPE_ID = "typeId"
    const val PLAY_TYPE = "playType"
    const val PAGE_INDEX = "pageIndex"
    const val ID_LIST = "idList"
    const val GAME_CONTENT = "gameContent"
    const val GAME_PS = "gameps"

    const val SEARCH = "search"


    const val VALUE_ONE = "1"
    const val INT_ONE = 1
    const val VALUE_TWO = "2"
}
