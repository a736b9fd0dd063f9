/*
 * Path-configuring lambda that passes SecondFloorExtras to PathSolution.configureIntent and does
 * nothing else itself.
 */
package com.vivo.casualgamecenter.page.study

import com.vivo.casualgamecenter.api.solution.PathSolution
import kotlin.jvm.internal.Lambda

internal object SecondFloorPath : Lambda<Unit>(1), (PathSolution) -> Unit {
    override fun invoke(param: PathSolution) {
        param.configureIntent(SecondFloorExtras)
    }
}
