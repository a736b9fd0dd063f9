/*
 * Declares a generic launch that takes a channel accepting R and a suspending block producing R.
 */
package com.vivo.game.account

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel

interface FlowLauncher {
    @ExperimentalCoroutinesApi
    fun <R> launch(
        channel: SendChannel<in R>,
        block: suspend () -> R
    )
}
