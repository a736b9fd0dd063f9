/*
 * Gets or creates one status flow per package under the manager's mutex, seeded with the current
 * status if needInit is set.
 */
package com.vivo.casualgamecenter.core.pm

import com.vivo.game.account.PkgStatusData
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.withLock

private suspend fun PackageStatusManager.getPkgStateFlowLocked(pkgName: String, needInit: Boolean) = mutex.withLock {
    pkgStateFlows[pkgName]
        ?: MutableSharedFlow<PkgStatusData>(1, 1, BufferOverflow.DROP_OLDEST).apply {
            if (needInit) {
                val value = getPkgStatus(pkgName)
                emit(value)
            }
            pkgStateFlows[pkgName] = this@apply
        }
}
