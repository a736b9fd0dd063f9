package com.vivo.game.account

/** One patch of a game: applies to the installed versionCode; size in bytes; type of the patcher. */
class PatchInfo {
    var name: String? = null
    var size: Long = 0
    var url: String? = null
    var md5: String? = null
    var versionCode: Long = 0
    var type: Int = 1
}
