package com.vivo.game.account

import android.view.ViewGroup

interface ViewProvider {

    /**
     * Any of these may be null, so callers must check each value.
     */
    val container: ViewGroup?

    fun getLabel(labelKey: Int): String?

    val panel: ReportInfo?

    fun getItems(itemKey: Int): List<JsonConvertible>?
}
