/*
 * Intent-extras lambda that tags source_page with the string "1", while ClickPageExtras writes
 * "0".
 */
package com.vivo.casualgamecenter.page.study

import android.content.Intent
import kotlin.jvm.internal.Lambda

internal object HistoryPageExtras : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("source_page", "1")
    }
}
