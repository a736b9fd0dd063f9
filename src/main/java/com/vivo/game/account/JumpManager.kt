package com.vivo.game.account

import android.content.Context
import android.net.Uri
import com.vivo.casualgamecenter.api.solution.navigation

/**
 * Opens a target given as a router uri (vcasual://vivo.com/<path>?<extras>), as deep links pass
 * it in "jumpToTarget".
 */
object JumpManager {

    @JvmStatic
    fun jump(context: Context, uri: String?) {
        // A null or empty uri does nothing.
        if (uri.isNullOrEmpty()) {
            return
        }
        // Uri.parse does not validate, so a malformed string reaches the router unchanged.
        VRouter.navigation(context, Uri.parse(uri))
    }
}
