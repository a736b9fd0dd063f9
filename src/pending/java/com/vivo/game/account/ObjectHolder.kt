/*
 * Exposes the IoCompat and TextCompat objects through top-level getters that Java calls as
 * ObjectHolder.
 */
@file:JvmName("ObjectHolder")

package com.vivo.game.account

private val mIoCompat: IoCompat = IoCompat
private val mTextCompat: TextCompat = TextCompat

fun getIoCompat(): IoCompat {
    return mIoCompat
}

fun getTextCompat(): TextCompat {
    return mTextCompat
}
