/*
 * Extends IntentSupport with a way to register a callback that receives an Intent.
 */
package com.vivo.game.account

import android.content.Intent

interface IntentListenerRegistry : IntentSupport {
    fun registerIntentListener(listen: (Intent) -> Unit)
}
