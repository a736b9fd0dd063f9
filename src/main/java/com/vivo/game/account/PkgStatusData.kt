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
        fun create(data: DownloadInfo): PkgStatusData {
            val status = PkgStatusData(data.pkgName)
            var pkgStatus = 0
            // A paused job (control 1) is 50 whatever its status; a deleted one (control 2) is 0.
            if (data.control == 1) {
                pkgStatus = 50
            } else if (data.control == 0) {
                when (data.status) {
                    0, 20 -> {
                        pkgStatus = 30
                    }
                    10 -> {
                        pkgStatus = 40
                    }
                    30 -> {
                        pkgStatus = 10
                    }
                    40 -> {
                        pkgStatus = 200
                    }
                    100 -> {
                        pkgStatus = 230
                    }
                    110 -> {
                        pkgStatus = 220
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

    /**
     * Equality uses only pkgName, so a HashSet keeps the first entry for a package and ignores
     * later status changes.
     */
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
