/*
 * Hands TopFragmentOnClickPageIntent to the PathSolution, so this path gets source_page "0" rather
 * than the history path's "1".
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.casualgamecenter.api.solution.PathSolution

internal object TopFragmentOnClickPagePathLambda : (PathSolution) -> Unit {

    override fun invoke(pathSolution: PathSolution) {
        pathSolution.configureIntent(TopFragmentOnClickPageIntent)
    }
}
