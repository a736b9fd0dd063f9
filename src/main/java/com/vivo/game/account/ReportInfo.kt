/*
 * Describes a report request: its URL, optional headers, whether it may be cached, and the
 * equality that implementers must supply.
 */
package com.vivo.game.account

import java.util.HashMap

public interface ReportInfo {
    fun getUrl() : String
    fun getHeaders() : HashMap<String, String>?
    fun isCacheable() : Boolean
    override fun equals(other: Any?) : Boolean
    override fun hashCode() : Int
}
