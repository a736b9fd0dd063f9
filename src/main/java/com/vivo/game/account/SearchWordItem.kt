/*
 * Report payload for one search word, whose getHeaders yields the word plus a mode flag. equals
 * and hashCode depend on the word alone.
 */
package com.vivo.game.account

import android.text.TextUtils
import java.util.HashMap

class SearchWordItem(var searchWord: String) : ReportInfo {
    override fun equals(other: Any?): Boolean {
        if (other !is SearchWordItem) {
            return false
        }
        // An item with an empty word equals nothing, not even itself.
        return if (TextUtils.isEmpty(other.searchWord)) false else other.searchWord == searchWord
    }

    override fun hashCode(): Int {
        var code = 0
        if (!TextUtils.isEmpty(searchWord)) {
            code += searchWord.hashCode()
        }
        return code
    }

    override fun getHeaders(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["search_word"] = searchWord
        // The mode is read from GlobalSettings on every call, so it reflects the setting at report
        // time, not at construction.
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        return map
    }

    override fun getUrl(): String {
        return "006|001|02|198"
    }

    override fun isCacheable(): Boolean {
        return false
    }
}
