/*
 * Tags an Intent with source_page "0" for the click page path.
 */
package com.vivo.casualgamecenter.page.top

import android.content.Intent

internal object TopFragmentOnClickPageIntent : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("source_page", "0")
    }
}
