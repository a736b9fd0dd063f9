/*
 * Hands TopFragmentInitSourceIntent to the PathSolution, so the launch carries the sourceType and
 * is_second_floor extras.
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.casualgamecenter.api.solution.PathSolution

internal object TopFragmentInitPathLambda : (PathSolution) -> Unit {

    override fun invoke(pathSolution: PathSolution) {
        pathSolution.configureIntent(TopFragmentInitSourceIntent)
    }
}
