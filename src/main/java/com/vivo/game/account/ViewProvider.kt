/*
 * Supplies a container view, panel report info, and labels and item lists looked up by integer
 * keys.
 */
package com.vivo.game.account

import android.view.ViewGroup

interface ViewProvider {

    fun getContainer(): ViewGroup?

    fun getLabel(labelKey: Int): String?

    fun getPanel(): ReportInfo?

    fun getItems(itemKey: Int): List<JsonConvertible?>?
}
