/*
 * Describes a non-cacheable report that carries mode as a header under a fixed path string.
 */
package com.vivo.game.account

class ModeParams(mode: String) : ReportInfo {

    var mode = mode

    override fun getUrl(): String {
        return "004|004|02|198"
    }

    override fun getHeaders(): HashMap<String, String>? {
        return HashMap<String, String>().apply {
            put("mode", mode)
        }
    }

    override fun isCacheable(): Boolean {
        return false
    }

    /**
     * Any two ModeParams are equal whatever their mode, and hashCode matches that, so a hash set
     * keeps only one.
     */
    override fun equals(other: Any?): Boolean {
        return other is ModeParams
    }

    override fun hashCode(): Int {
        return ModeParams::class.java.hashCode()
    }
}
