/*
 * Describes a tab for reporting: its headers carry the tab's id and name plus the current mode,
 * sent under a fixed event id and never cached.
 */
package com.vivo.game.account

import android.text.TextUtils

class TabInfo(var tabId: String, var tabName: String) : ReportInfo {
    /**
     * Built anew on each call, so mode reflects GlobalSettings.isGameMode at report time: 1 in
     * game mode, 0 otherwise.
     */
    override fun getHeaders(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["tab_id"] = tabId
        map["tab_name"] = tabName
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        return map
    }

    override fun getUrl() = "002|003|02|198"

    override fun isCacheable() = false

    override fun equals(other: Any?): Boolean {
        return if (other is TabInfo) {
            if (TextUtils.isEmpty(other.tabId)) {
                return false
            }
            if (TextUtils.isEmpty(other.tabName)) {
                return false
            }
            other.tabId == tabId && other.tabName == tabName
        } else {
            false
        }
    }

    /**
     * Sums the hashes of the non-empty fields, so equal TabInfos hash alike; tabId a and tabName b
     * gives 97 + 98 = 195.
     */
    override fun hashCode(): Int {
        var hash = 0
        if (!TextUtils.isEmpty(tabId)) {
            hash += tabId.hashCode()
        }
        if (!TextUtils.isEmpty(tabName)) {
            hash += tabName.hashCode()
        }
        return hash
    }
}
