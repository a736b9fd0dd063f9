package com.vivo.game.account

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names the threads of the download pools: prefix plus a running number. */
class DownloadThreadFactory(private val prefix: String) : ThreadFactory {
    /**
     * Numbering starts at 1, so prefix "dl-" gives dl-1, dl-2, and so on.
     */
    private val number = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread = Thread(r, prefix + number.getAndIncrement())
}
