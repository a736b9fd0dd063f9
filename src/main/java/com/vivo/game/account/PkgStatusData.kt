/*
 * Pairs a package name with a status code and the DownloadInfo it was built from. Equality and
 * hashing use pkgName alone, so two instances for one package match whatever their status.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.game.download.DownloadInfo
import java.util.Objects

class PkgStatusData @JvmOverloads constructor(
    var pkgName: String,
    @property:PackageStatusManager.PkgStatus
    @get:PackageStatusManager.PkgStatus
    var pkgStatus: Int = 0
) {

    var downloadData: DownloadInfo? = null

    companion object {
        /**
         * Control 1 gives 40. Under control 0, status 10 or 20 gives 30, 30 gives 50, 40 gives
         * 200, 100 gives 220, 110 gives 230, 200 gives 500, and anything else gives 10. Any other
         * control keeps 0; for example, control 0 with status 20 yields 30.
         */
        fun create(data: DownloadInfo): PkgStatusData {
            val status = PkgStatusData(data.pkgName)
            var pkgStatus = 0
            if (data.control == 1) {
                pkgStatus = 40
            } else if (data.control == 0) {
                when (data.status) {
                    10, 20 -> {
                        pkgStatus = 30
                    }
                    30 -> {
                        pkgStatus = 50
                    }
                    40 -> {
                        pkgStatus = 200
                    }
                    100 -> {
                        pkgStatus = 220
                    }
                    110 -> {
                        pkgStatus = 230
                    }
                    200 -> {
                        pkgStatus = 500
                    }
                    else -> {
                        pkgStatus = 10
                    }
                }
            }
            status.pkgStatus = pkgStatus
            status.downloadData = data
            return status
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as PkgStatusData
        return pkgName == that.pkgName
    }

    override fun hashCode(): Int {
        return Objects.hash(pkgName)
    }
}
