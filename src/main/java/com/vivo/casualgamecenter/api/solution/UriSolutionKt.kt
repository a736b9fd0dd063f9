/*
 * Lets a VRouter navigate to a Uri by wrapping it in a UriSolution.
 */
@file:JvmName("UriSolutionKt")

package com.vivo.casualgamecenter.api.solution

import android.content.Context
import android.net.Uri
import com.vivo.casualgamecenter.api.solution.UriSolution
import com.vivo.game.account.VRouter

fun VRouter.navigation(
    context: Context,
    uri: Uri,
    block: UriSolution.() -> Unit = {}
) {
    // With the default empty block, the Uri is routed without any extra configuration.
    UriSolution(context, uri).apply(block).route(defaultRouterImpl)
}
