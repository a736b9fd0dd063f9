/*
 * Mutable holder for fourteen fields, each with a default or null. As a data class it gets equals,
 * hashCode, copy and toString generated over all of them.
 */
package com.vivo.game.account

import java.util.ArrayList

data class PreDownloadEntity(
    var mUrl: String? = null,
    var mIsInstall: Boolean = true,
    var mSize: Long = 0L,
    var mInstallTime: Long = 0L,
    var mMd5: String? = null,
    var mIsCheckMd5: Boolean = false,
    var mTryTimes: Int = -1,
    var mPatchMd5: String? = null,
    var mIsCheckPatchMd5: Boolean = false,
    var mIsCombine: Boolean = true,
    var mIsBizGame: Int = 0,
    var mVersionCode: Long = 0L,
    var mHostList: ArrayList<String?>? = null,
    var mId: Long = 0L,
)
