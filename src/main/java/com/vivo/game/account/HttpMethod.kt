/*
 * Answers yes/no questions about HTTP method names by exact, case-sensitive string comparison, and
 * holds no state.
 */
package com.vivo.game.account

object HttpMethod {

    @JvmStatic
    fun hasRequestBody(method: String) = method != "GET" && method != "HEAD"

    @JvmStatic
    fun permitsRequestBody(method: String) = method == "POST" || method == "PUT"
            || method == "PATCH" || method == "PROPPATCH" || method == "REPORT"

    fun invalidatesCache(method: String): Boolean {
        return method == "POST" || method == "PATCH" || method == "PUT"
                || method == "DELETE" || method == "MOVE"
    }

    fun isNotPropFind(method: String): Boolean = method != "PROPFIND"

    fun isPropFind(method: String): Boolean = method == "PROPFIND"
}
