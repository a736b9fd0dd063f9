/*
 * A report event that carries a module id and a mode as headers, is sent under event code
 * reportCode43 and is never cached.
 */
package com.vivo.game.account

import java.util.HashMap

class ModuleInfo(
    var moduleId: String,
    var mode: String
) : ReportInfo {

    override fun equals(obj: Any?): Boolean {
        return true
    }

    override fun hashCode(): Int {
        return ModuleInfo::class.java.hashCode()
    }

    /**
     * Builds a fresh map on each call, with the keys module_id and mode.
     */
    override fun getHeaders(): HashMap<String, String>? {
        return HashMap<String, String>().apply {
            put("module_id", moduleId)
            put("mode",mode)
        }
    }

    override fun getUrl(): String {
        return ReportCodes.reportCode43
    }

    override fun isCacheable(): Boolean {
        return false
    }

}
