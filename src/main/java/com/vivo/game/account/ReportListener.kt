package com.vivo.game.account

/** Told how a reported step ended: onSuccess, or onError with the package, code and message. */
interface ReportListener {
    /**
     * pkg and msg may be null; check them before use.
     */
    fun onError(pkg: String?, code: Int, msg: String?)

    fun onSuccess()
}
