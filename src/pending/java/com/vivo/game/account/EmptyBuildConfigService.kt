/*
 * Fallback IBuildConfigServiceInterface that logs every call and always returns the fixed build
 * config string "store".
 */
package com.vivo.game.account

import com.vivo.ic.VLog

class EmptyBuildConfigService: IBuildConfigServiceInterface {
    override fun getBuildConfig(): String {
        VLog.d(TAG, "empty getBuildConfig(), return default")
        return "store"
    }

    companion object {
        const val TAG: String = "EmptyIBuildConfigServiceImpl"
    }
}
