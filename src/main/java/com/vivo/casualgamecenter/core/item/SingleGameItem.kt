/*
 * Holds one game row of the search list and builds its report payload. The searched word and the
 * report info are set after construction and read back through the read-only properties.
 */
package com.vivo.casualgamecenter.core.item

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.GameReportInfo
import com.vivo.game.account.IViewType
import com.vivo.game.account.SearchWordItem
import org.json.JSONObject

/**
 * One game row of the search list (view type 21); a result row also carries the searched word and
 * its report info.
 */
class SingleGameItem(var gameBean: GameBean?) : IViewType {
    private var mSearchWordItem: SearchWordItem? = null
    private var mReportInfo: GameReportInfo? = null

    override val itemViewType: Int
        get() = 21

    val searchWordItem: SearchWordItem?
        get() = mSearchWordItem

    val reportInfo: GameReportInfo?
        get() = mReportInfo

    fun setSearchWordItem(item: SearchWordItem?) {
        mSearchWordItem = item
    }

    fun setReportInfo(info: GameReportInfo?) {
        mReportInfo = info
    }

    /**
     * Builds the row's report payload. app_type is "1" only when gameType is 1, and "0" otherwise,
     * including when gameBean is null. A null package or gameps leaves that key out, because put
     * with a null value removes the mapping.
     */
    fun getJsonObject(position: Int): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("package", gameBean?.pkgName)
        jsonObject.put("position", position)
        jsonObject.put("app_type", if (gameBean?.gameType == 1) "1" else "0")
        jsonObject.put("gameps", gameBean?.gameps)
        return jsonObject
    }
}
