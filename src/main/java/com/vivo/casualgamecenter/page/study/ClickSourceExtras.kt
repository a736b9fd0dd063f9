/*
 * Intent-extras lambda that sets sourceType to "MainStudyActivity", the same value
 * SecondFloorExtras writes.
 */
package com.vivo.casualgamecenter.page.study

import android.content.Intent
import kotlin.jvm.internal.Lambda

internal object ClickSourceExtras : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("sourceType", "MainStudyActivity")
    }
}
