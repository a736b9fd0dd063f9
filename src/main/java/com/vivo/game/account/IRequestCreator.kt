package com.vivo.game.account

import okhttp3.Request

/** Makes the OkHttp request that NetClientBuilder sends. */
interface IRequestCreator {
    /**
     * Never null: the Kotlin type forbids returning null here.
     */
    fun createRequest(): Request
}
