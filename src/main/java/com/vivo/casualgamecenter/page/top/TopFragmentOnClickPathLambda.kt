/*
 * Hands TopFragmentOnClickSourceIntent to the PathSolution, so this path's Intent is tagged with
 * sourceType "TopFragment".
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.casualgamecenter.api.solution.PathSolution

internal object TopFragmentOnClickPathLambda : (PathSolution) -> Unit {

    override fun invoke(pathSolution: PathSolution) {
        pathSolution.configureIntent(TopFragmentOnClickSourceIntent)
    }
}
