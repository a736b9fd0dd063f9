/*
 * Report parameters that send the mode value as a header to a fixed report URL and are never
 * cached.
 */
package com.vivo.game.account

class ModeParams2(
    var mode: String
): ReportInfo {
    override fun equals(other: Any?): Boolean {
        return true;
    }

    override fun hashCode(): Int {
        return ModeParams2::class.java.hashCode()
    }

    override fun getHeaders(): HashMap<String, String>? {
        return HashMap<String, String>().also {
            // A new map is built on each call, so changes by a caller don't carry over.
            it.put("mode", mode)
        };
    }

    override fun getUrl(): String {
        return "001|003|02|198";
    }

    override fun isCacheable(): Boolean {
        return false;
    }
}
