/*
 * Tags an Intent with source_page "1" for the history path.
 */
package com.vivo.casualgamecenter.page.top

import android.content.Intent

internal object TopFragmentHistorySourceIntent : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("source_page", "1")
    }
}
