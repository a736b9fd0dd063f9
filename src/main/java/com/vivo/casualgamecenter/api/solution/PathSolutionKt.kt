@file:JvmName("PathSolutionKt")

package com.vivo.casualgamecenter.api.solution

import android.content.Context
import com.vivo.casualgamecenter.api.solution.PathSolution
import com.vivo.game.account.VRouter

fun VRouter.navigation(
    context: Context,
    path: String,
    block: PathSolution.() -> Unit = {}
) {
    // The path string goes to PathSolution unchanged; route receives this router's default implementation.
    PathSolution(context, path).apply(block).route(defaultRouterImpl)
}
