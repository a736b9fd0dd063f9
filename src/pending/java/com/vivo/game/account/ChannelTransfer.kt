package com.vivo.game.account

import java.io.EOFException
import java.nio.channels.FileChannel

class ChannelTransfer(private val fileChannel: FileChannel) {

    /**
     * FileChannel.transferTo may move fewer bytes than asked, so this keeps looping until count
     * reaches zero. A negative count throws, and so does reaching the end of the file first.
     */
    fun transferTo(position: Long, sink: ChannelBuffer, count: Long) {
        if (count < 0L) throw IndexOutOfBoundsException()
        var position = position
        var count = count
        while (count > 0) {
            val transferred = fileChannel.transferTo(position, count, sink)
            if (transferred == 0L) throw EOFException()
            position += transferred
            count -= transferred
        }
    }

    fun transferFrom(position: Long, source: ChannelBuffer, count: Long) {
        // The count may not be larger than the source size. Each pass moves the position forward
        // by the bytes actually transferred.
        if (count < 0L || count > source.size()) throw IndexOutOfBoundsException()
        var position = position
        var count = count
        while (count > 0) {
            val transferred = fileChannel.transferFrom(source, position, count)
            position += transferred
            count -= transferred
        }
    }
}
