package com.vivo.casualgamecenter.page.top

import android.content.Intent

/**
 * Marks the launched page as opened from the top fragment's second floor.
 */
internal object TopFragmentInitSourceIntent : (Intent) -> Unit {

    /**
     * Both extras are strings, so the receiver must read them with getStringExtra.
     */
    override fun invoke(intent: Intent) {
        intent.putExtra("sourceType", "TopFragment")
        intent.putExtra("is_second_floor", "floor")
    }
}
