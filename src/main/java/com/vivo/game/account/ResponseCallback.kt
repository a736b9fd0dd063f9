/*
 * Callback pair for an OkHttp call: onFailure gets the IOException, onResponse the Response.
 */
package com.vivo.game.account

import okhttp3.Call
import okhttp3.Response

import java.io.IOException

interface ResponseCallback {
    fun onFailure(call: Call, e: IOException)

    fun onResponse(call: Call, response: Response)
}
