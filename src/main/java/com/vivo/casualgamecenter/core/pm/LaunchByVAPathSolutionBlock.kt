/*
 * A function object that, applied to a PathSolution, puts the game's icon, name and package name
 * into its intent as extras.
 */
package com.vivo.casualgamecenter.core.pm

import com.vivo.casualgamecenter.api.solution.PathSolution

private class LaunchByVAPathSolutionBlock(private val icon: String, private val gameName: String,
                                          private val pkgName: String) : (PathSolution) -> Unit {
    override fun invoke(receiver: PathSolution) {
        receiver.configureIntent {
            it.putExtra("gameIcon", icon)
            it.putExtra("gameName", gameName)
            it.putExtra("pkgName", pkgName)
        }
    }

}
