/*
 * Tags an Intent with sourceType "TopFragment" for the plain click path.
 */
package com.vivo.casualgamecenter.page.top

import android.content.Intent

internal object TopFragmentOnClickSourceIntent : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("sourceType", "TopFragment")
    }
}
