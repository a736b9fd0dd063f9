/*
 * Keeps old static-style calls for counting UTF-8 size compiling only as errors, each pointing to
 * the Okio String.utf8Size extension it delegates to.
 */
package com.vivo.game.account

import okio.utf8Size

@Deprecated("changed in Okio 2.x")
object Utf8Size {

    @Deprecated(
        "moved to extension function",
        ReplaceWith("string.utf8Size()", "okio.utf8Size"),
        level = DeprecationLevel.ERROR
    )
    fun utf8Size(string: String): Long = string.utf8Size()

    @Deprecated(
        "moved to extension function",
        ReplaceWith("string.utf8Size(beginIndex, endIndex)", "okio.utf8Size"),
        level = DeprecationLevel.ERROR
    )
    /**
     * The range form passes both indices unchanged to the extension.
     */
    fun utf8Size(
        string: String,
        beginIndex: Int,
        endIndex: Int
    ): Long = string.utf8Size(beginIndex, endIndex)
}
