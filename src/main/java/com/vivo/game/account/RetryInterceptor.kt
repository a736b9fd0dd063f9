/*
 * OkHttp interceptor that re-sends the same request while the response is unsuccessful (status
 * outside 200–299), up to maxRetries extra times. Exceptions from proceed are not caught.
 */
package com.vivo.game.account

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 重试拦截器
 * maxRetries: 最大重试次数
 *
 */
class RetryInterceptor constructor(var maxRetries: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        var response: Response = chain.proceed(request)

        var tryCount = 0
        // With maxRetries 2 a request makes at most three calls; zero or a negative value means a
        // single call.
        while (!response.isSuccessful && tryCount < maxRetries) {
            tryCount++

            // retry the request
            response.close()
            response = chain.proceed(request)
        }

        return response
    }

}
