/*
 * Mutable data holder for patch fields, with strings defaulting to null and numbers to zero.
 */
package com.vivo.game.account

data class PatchInfo(
    var mGamePatch: String? = null,
    var mPatchMd5: String? = null,
    var mPatchSize: Long = 0,
    var mPatchVersionCode: Long = 0,
    var mPatchVerify: String? = null,
    var mPatchType: Int = 0
)
