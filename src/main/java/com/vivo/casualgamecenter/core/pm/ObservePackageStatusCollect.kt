/*
 * Suspends while relaying each status the package's state flow emits into this collector.
 */
package com.vivo.casualgamecenter.core.pm

import com.vivo.game.account.PkgStatusData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<PkgStatusData>.collectPackageStatus(pkgName: String) {
    (PackageStatusManager.getPkgStateFlow(pkgName, true) as Flow<PkgStatusData>)
        .collect(this)
}
