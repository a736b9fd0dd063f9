/*
 * Refreshes a tracked package's stored state with its current status while holding the status
 * manager's lock.
 */
package com.vivo.casualgamecenter.core.pm

import kotlinx.coroutines.sync.withLock

// 设置应用版本，重设状态
internal class PackageVersionUpdate(private val pkgName: String) {
    suspend operator fun invoke() {
        PackageStatusManager.lock.withLock {
            // Packages with no stored state are skipped.
            val stateRef = PackageStatusManager.stateMap[pkgName] ?: return
            val status = PackageStatusManager.getPkgStatus(pkgName)
            stateRef.update(status)
        }
    }
}
