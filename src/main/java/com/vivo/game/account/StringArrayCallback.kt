package com.vivo.game.account

/**
 * 说明 string array result callback
 */
interface StringArrayCallback {

    /**
     * Receives the resulting array; the type never allows a null array.
     */
    fun onResult(result: Array<String>)
}
