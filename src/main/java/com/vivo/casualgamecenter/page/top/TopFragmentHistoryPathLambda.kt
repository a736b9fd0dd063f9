/*
 * Hands TopFragmentHistorySourceIntent to the PathSolution, so the history path's Intent gets
 * source_page "1".
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.casualgamecenter.api.solution.PathSolution

internal object TopFragmentHistoryPathLambda : (PathSolution) -> Unit {

    override fun invoke(pathSolution: PathSolution) {
        pathSolution.configureIntent(TopFragmentHistorySourceIntent)
    }
}
