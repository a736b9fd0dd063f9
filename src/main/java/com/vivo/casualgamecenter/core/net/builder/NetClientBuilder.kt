/*
 * Sends an HTTP request built by an IRequestCreator through one shared OkHttpClient and turns the
 * response body into a result with an IResponseParser. It works either asynchronously, with
 * results delivered on ThreadPool, or synchronously, with failures reported through a lambda. A
 * caller constructs the builder, optionally sets a callback, then calls execute or executeSync.
 * Both paths first check NetworkUtils.isCurrentNetworkOk and fill in a default creator and parser.
 * Failures map to codes: -1001 no network, -1002 transport IOException, -1003 null parse result,
 * -1004 parse-type exceptions and -1005 connection-type exceptions, while a BusinessException
 * passes its own code and message.
 */
package com.vivo.casualgamecenter.core.net.builder

import com.google.gson.JsonParseException
import com.vivo.casualgamecenter.core.net.exception.BusinessException
import com.vivo.game.account.DefaultRequestCreator
import com.vivo.game.account.DefaultResponseParser
import com.vivo.game.account.IRequestCreator
import com.vivo.game.account.IResponseParser
import com.vivo.game.account.NetClient
import com.vivo.game.account.NetWork
import com.vivo.game.account.NetworkUtils
import com.vivo.game.account.RetryInterceptor
import com.vivo.game.account.ThreadPool
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONException
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.TimeUnit

/**
 * E is the result type the caller expects; the creator and parser may be null here and are
 * replaced by defaults only when a request runs.
 */
class NetClientBuilder<E>(
    private var mRequestCreator: IRequestCreator?,
    private var mDataParser: IResponseParser<*>?
) {
    private var mCallBack: NetWork.ICallBack<E>? = null
    /**
     * The return type is NetClientBuilder<*>, so chaining after this loses E. The callback must be
     * set before execute, because execute captures mCallBack when it builds ResponseCallBack.
     */
    fun callBack(callBack: NetWork.ICallBack<E>): NetClientBuilder<*> {
        mCallBack = callBack
        return this
    }

    fun execute(): NetClient? {
        // With no network no request is made: the callback runs on ThreadPool rather than the
        // caller's thread, onFinish before onError, and null is returned, so there is no NetClient
        // to cancel.
        if (!NetworkUtils.isCurrentNetworkOk) {
            ThreadPool.instance.execute {
                if (mCallBack != null) {
                    mCallBack!!.onFinish()
                    // -1001: no network
                    mCallBack!!.onError(
                        -1001,
                        "network is not available"
                    )
                }
            }
            return null
        }
        // This must run before the next line, which dereferences mRequestCreator with !!.
        buildDefaultConfigs()
        val call = client!!.newCall(mRequestCreator!!.createRequest())
        // The parser cast is unchecked, so the parser is assumed to produce values of type E.
        call.enqueue(ResponseCallBack(mCallBack, mDataParser as IResponseParser<in E>?))
        // Cancelling the wrapped Call makes ResponseCallBack skip its success and IOException
        // callbacks, because both check call.isCanceled().
        return NetClient(call)
    }

    private fun buildDefaultConfigs() {
        if (mDataParser == null) {
            mDataParser = DefaultResponseParser<Any>(null)
        }
        if (mRequestCreator == null) {
            mRequestCreator = DefaultRequestCreator("", null)
        }
    }

    fun executeSync(
        onFailure: (code: Int, error: String) -> Unit = { _: Int, _: String -> }
    ): E? {
        if (!NetworkUtils.isCurrentNetworkOk) {
            // Here onFailure runs synchronously on the caller's thread with an empty message.
            onFailure.invoke(-1001, "")
            return null
        }
        buildDefaultConfigs()
        val call = client!!.newCall(mRequestCreator!!.createRequest())
        var t: E?
        try {
            // This blocks the calling thread; the shared client's RetryInterceptor applies here as
            // well.
            val response = call.execute()
            val rawData = mDataParser?.preProcess(response.body?.string())
            // A null body becomes an empty string before parsing; a null parse result is reported
            // as -1003, and null is returned.
            t = mDataParser?.parse(rawData ?: "") as? E
            if (t == null) {
                // -1003: empty or unparsable data
                onFailure.invoke(-1003, "")
            }
        } catch (e: Exception) {
            t = null
            e.printStackTrace()
            // Unlike the asynchronous path, unmatched exceptions also map to -1005 here.
            when (e) {
                is UnknownHostException, is ConnectException, is SocketTimeoutException -> {
                    onFailure.invoke(-1005, "")
                }

                is JsonParseException, is JSONException, is ParseException, is IllegalStateException, is EOFException -> {
                    onFailure.invoke(-1004, "")
                }

                is BusinessException -> {
                    onFailure.invoke(e.code, e.msg)
                }

                else -> {
                    onFailure.invoke(-1005, "")
                }
            }
        }
        return t
    }

    class ResponseCallBack<T>(
        private val mCallBack: NetWork.ICallBack<in T>?,
        private val mParser: IResponseParser<in T>?
    ) : Callback {
        /**
         * This posts to ThreadPool; a cancelled call gets no callback at all, not even onFinish.
         */
        override fun onFailure(call: Call, e: IOException) {
            ThreadPool.instance.execute {
                if (mCallBack == null || call.isCanceled()) {
                    return@execute
                }
                mCallBack.onFinish()
                mCallBack.onError(-1002, "IOException")
            }
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                // The body is read and parsed on OkHttp's callback thread, so parser exceptions
                // land in the catch below; only delivery moves to ThreadPool.
                val rawData = response.body?.string() ?: ""
                val string = mParser?.preProcess(rawData)
                val result = mParser?.parse(string)
                ThreadPool.instance.execute {
                    if (mCallBack == null || call.isCanceled()) {
                        return@execute
                    }
                    mCallBack.onFinish()
                    // The message joins the HTTP status code and reason with no separator; for
                    // example, 200 and "OK" give "200OK".
                    if (result == null) {
                        mCallBack.onError(
                            -1003,
                            "" + response.code + response.message
                        )
                    } else {
                        mCallBack.onSuccess(result as T)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // handleError receives the HTTP status code and message and runs on ThreadPool
                // without checking isCanceled.
                ThreadPool.instance.execute { handleError(e, response.code, response.message) }
            }

        }

        private fun handleError(
            e: Exception,
            code: Int,
            error: String?
        ) {
            if (mCallBack == null) {
                return
            }
            mCallBack.onFinish()
            when (e) {
                is UnknownHostException, is ConnectException, is SocketTimeoutException -> {
                    e.printStackTrace()
                    mCallBack.onError(-1005, "$code$error")
                }

                is JsonParseException, is JSONException, is ParseException, is IllegalStateException, is EOFException -> {
                    e.printStackTrace()
                    mCallBack.onError(
                        -1004,
                        "" + code + error
                    )
                }

                is BusinessException -> {
                    mCallBack.onError(e.code, e.msg)
                }

                else -> {
                    e.printStackTrace()
                    // Unmatched exceptions pass the HTTP status code itself, for example 500,
                    // rather than a negative code.
                    mCallBack.onError(code, "" + error)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_TIMEOUT = 20
        const val RETRY_COUNT = 3

        /**
         * A single client is shared by every builder and is built once in the companion init, with
         * 20-second connect, read and write timeouts and a RetryInterceptor given RETRY_COUNT of
         * 3.
         */
        var client: OkHttpClient? = null

        init {
            client = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .addInterceptor(RetryInterceptor(RETRY_COUNT))
                .build()
        }
    }
}
