package com.vivo.casualgamecenter.core.bean

import com.vivo.casualgamecenter.core.utils.NotProguard

/** The server's plain answer to a submission: code 0 when it was taken, and its message. */
@NotProguard
class CasualGameResponseBaseBean {
    /**
     * Starts at -1, so a missing code never reads as taken (0).
     */
    var code: Int = -1
    var msg: String? = null
}
