package com.vivo.game.download.internal.exceptions

/** A transient failure: the part is requested again. */

class RetryDownloadException @JvmOverloads constructor(
    @JvmField val errorType: Int,
    @JvmField val errorMsg: String?,
    cause: Throwable? = null
) : RuntimeException(errorMsg, cause)
