package com.vivo.game.account

/** Turns a response body into the result that NetClientBuilder hands to its callback. */
interface IResponseParser<T> {
    /** Checks the body and returns the part that [parse] reads. */
    fun preProcess(raw: String?): String?

    fun parse(data: String?): T?
}
