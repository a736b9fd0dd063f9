package com.vivo.game.download.internal.exceptions

/** The transfer failed after its retries. */

class HttpRequestException @JvmOverloads constructor(
    @JvmField val errorType: Int,
    @JvmField val errorMsg: String?,
    cause: Throwable? = null
) : RuntimeException(errorMsg, cause)
