/*
 * Binds a TopFragment so the search path's Intent can carry that fragment's search word.
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.casualgamecenter.api.solution.PathSolution

internal class TopFragmentOnClickSearchPathLambda(val fragment: TopFragment) : (PathSolution) -> Unit {

    override fun invoke(pathSolution: PathSolution) {
        // A new intent is built on each call, and mDefaultSearchWord is read only when that intent
        // runs.
        pathSolution.configureIntent(TopFragmentOnClickSearchIntent(this))
    }
}
