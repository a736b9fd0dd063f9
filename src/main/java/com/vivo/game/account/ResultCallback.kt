/*
 * Callback that gets a success flag and a nullable model.
 */
package com.vivo.game.account

interface ResultCallback<in T> {
    fun onResult(resultOk: Boolean, model: T?)
}
