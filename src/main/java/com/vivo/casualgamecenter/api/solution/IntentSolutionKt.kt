/*
 * Lets a VRouter navigate with a prebuilt Intent by wrapping it in an IntentRouteSolution.
 */
@file:JvmName("IntentSolutionKt")

package com.vivo.casualgamecenter.api.solution

import android.content.Context
import android.content.Intent
import com.vivo.game.account.IntentRouteSolution
import com.vivo.game.account.VRouter

fun VRouter.navigation(
    context: Context,
    intent: Intent,
    block: IntentRouteSolution.() -> Unit = {}
) {
    // The caller's block runs before route, so its settings apply to this navigation.
    IntentRouteSolution(context, intent).apply(block).route(defaultRouterImpl)
}
