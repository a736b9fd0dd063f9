package com.vivo.game.account

import okhttp3.Call

/** A request in flight, returned by NetClientBuilder.execute so that it can be cancelled. */
class NetClient(private val call: Call) {
    /**
     * OkHttp lets cancel be called twice or after the call ended, with no further effect. A
     * running call fails with an IOException.
     */
    fun cancel() {
        call.cancel()
    }
}
