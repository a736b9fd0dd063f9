/*
 * Intent-extras lambda that sets sourceType to "MainStudyActivity" and is_second_floor to the
 * string "floor".
 */
package com.vivo.casualgamecenter.page.study

import android.content.Intent
import kotlin.jvm.internal.Lambda

internal object SecondFloorExtras : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("sourceType", "MainStudyActivity")
        intent.putExtra("is_second_floor", "floor")
    }
}
