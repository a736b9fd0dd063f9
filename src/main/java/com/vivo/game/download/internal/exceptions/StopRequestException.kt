package com.vivo.game.download.internal.exceptions

/** A download stops with the error type stored on its task. */

class StopRequestException @JvmOverloads constructor(
    @JvmField val errorType: Int,
    @JvmField val errorMsg: String?,
    cause: Throwable? = null
) : RuntimeException(errorMsg, cause)
