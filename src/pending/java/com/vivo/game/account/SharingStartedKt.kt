package com.vivo.game.account

import kotlinx.coroutines.flow.StartedWhileSubscribed

/**
 * Creates a [StartedWhileSubscribed] strategy from [stopTimeout] and [replayExpiration],
 * both passed on in milliseconds.
 */
@FlowPreview
fun SharingStarted.Companion.startedWhileSubscribed(stopTimeout: Duration = Duration.ZERO, replayExpiration: Duration = Duration.INFINITE): SharingStarted =
    StartedWhileSubscribed(stopTimeout.toLongMilliseconds(), replayExpiration.toLongMilliseconds())
