package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.PathSolution
import kotlin.jvm.internal.Lambda

/**
 * Adapts a PathSolution so the launched intent carries the second-floor extras.
 */
internal object SecondFloorPath : Lambda<Unit>(1), (PathSolution) -> Unit {
    override fun invoke(param: PathSolution) {
        param.setIntentExtras(SecondFloorExtras)
    }
}
