package com.vivo.game.account

import android.content.Context

/**
 * Joins the web page's cookies into one cookie string, leaving out those without a value.
 */
object CookieFormatter {
    fun format(context: Context, cookies: Map<String, String?>): String {
        // For example, {a=1, b=null, c=2} gives "a=1; c=2".
        return cookies.filterValues { it != null }.entries.joinToString("; ") { "${it.key}=${it.value}" }
    }
}
