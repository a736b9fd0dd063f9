@file:JvmName("ClassSolutionKt")

package com.vivo.casualgamecenter.api.solution

import android.app.Activity
import android.content.Context
import com.vivo.casualgamecenter.api.solution.ClassSolution
import com.vivo.game.account.VRouter

fun VRouter.navigation(
    context: Context,
    clazz: Class<out Activity>,
    block: ClassSolution.() -> Unit = {}
) {
    // The block configures the solution first, so its settings are in place before route hands
    // it to the router.
    ClassSolution(context, clazz).apply(block).route(defaultRouterImpl)
}
