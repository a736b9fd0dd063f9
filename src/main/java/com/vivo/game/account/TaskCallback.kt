/*
 * Callback pair reporting integer state changes and task completion.
 */
package com.vivo.game.account

interface TaskCallback {
    fun onStatus(newState: Int)

    fun onFinished()
}
