/*
 * Intent-extras lambda that writes the same string "desktop" under both sourcePkg and sourceType.
 */
package com.vivo.casualgamecenter.page.study

import android.content.Intent
import kotlin.jvm.internal.Lambda

internal object DesktopExtras : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("sourcePkg", "desktop")
        intent.putExtra("sourceType", "desktop")
    }
}
