/*
 * Path-configuring lambda that passes DesktopExtras to PathSolution.configureIntent and does
 * nothing else itself.
 */
package com.vivo.casualgamecenter.page.study

import com.vivo.casualgamecenter.api.solution.PathSolution
import kotlin.jvm.internal.Lambda

internal object DesktopPath : Lambda<Unit>(1), (PathSolution) -> Unit {
    override fun invoke(param: PathSolution) {
        param.configureIntent(DesktopExtras)
    }
}
