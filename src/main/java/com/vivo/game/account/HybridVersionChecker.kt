package com.vivo.game.account

import android.content.Context
import android.widget.Toast

/**
 * Checks the quick-app platform's version before a mini game starts (GameStartHelper.startGame),
 * from the platform info that HybridLauncher reads.
 */
object HybridVersionChecker {
    fun isPlatformVersionAtLeast(context: Context, versionCode: Int): Boolean {
        // Inclusive: a platform at exactly versionCode passes.
        return HybridLauncher.platformVersionCode >= versionCode
    }

    fun promptUpgrade(context: Context) {
        // A short toast only; nothing is started or upgraded here.
        Toast.makeText(context, R.string.casual_common_upgrade_platform_tips, Toast.LENGTH_SHORT).show()
    }
}
