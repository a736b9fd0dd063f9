package com.vivo.casualgamecenter.api.solution

import android.content.Intent
import android.os.Bundle
import com.vivo.game.account.IOptionBundleSolution

/**
 * What every solution carries to the router: the request code (used when the context is an
 * Activity), the option bundle and the interceptor that fills the intent before it is started.
 */
abstract class CommonSolution : IOptionBundleSolution {

    /**
     * Stays -1 unless a caller sets it before route runs.
     */
    var requestCode: Int = -1

    var options: Bundle? = null

    var directRouteInterceptor: (intent: Intent) -> Unit = {}

    override fun optionBundle(extras: Bundle?) {
        options = extras
    }

    /**
     * Adds a step that fills the intent; the steps run in the order they were added.
     */
    fun configureIntent(block: (intent: Intent) -> Unit) {
        // The old chain is captured first; calling the property inside the new lambda would make
        // it call itself forever.
        val previous = directRouteInterceptor
        directRouteInterceptor = {
            previous(it)
            block(it)
        }
    }
}
