/*
 * Shared deflate trailer bytes and a tail length; getDeflateTrailer returns the same instance on
 * every call.
 */
package com.vivo.game.account

import okio.ByteString
import okio.ByteString.Companion.decodeHex

object WebSocketConstants {

    // 网络扩展, 压缩算法deflate
    val DEFLATE_TRAILER = "000000ffff".decodeHex()
    const val TAIL_LENGTH = 4

    fun getDeflateTrailer(): ByteString {
        return DEFLATE_TRAILER
    }
}
