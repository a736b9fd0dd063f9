package com.vivo.game.account

/** What a DownloadPartTask reports to the task that runs it. */
interface PartTaskListener {
    fun onComplete()
    fun onError(throwable: Throwable)
    /**
     * Lets the part task ask whether to stop; onComplete or onError reports how it ended.
     */
    fun isCanceled(): Boolean
}
