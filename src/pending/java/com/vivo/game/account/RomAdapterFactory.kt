/*
 * Picks a settings launcher by checking the lowercased device manufacturer for known substrings in
 * a fixed order; the first match wins, and any other device gets an IntentBuilder.
 */
package com.vivo.game.account

import android.os.Build
import java.util.Locale

object RomAdapterFactory {
    fun createRomAdapter(): AppSettingsLauncher {

        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())

        return when {
            "vivo" in manufacturer -> VivoRomAdapter()
            "oppo" in manufacturer -> OppoRomAdapter()
            "huawei" in manufacturer -> HuaweiPermissionIntentFactory()
            "xiaomi" in manufacturer -> XiaomiSetting()
            else -> IntentBuilder()
        }
    }
}
