/*
 * Receives a nullable string result on success or an error message on failure.
 */
package com.vivo.game.account

interface ValueListener {
    fun onSuccess(value: String?)

    fun onFailure(errorMsg: String?)
}
