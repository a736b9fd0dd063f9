/*
 * Picks the permission screen to open for the app. On API 23 and above it uses the base class's
 * app-details intent. Below that it tries the system manager's permission activity if it resolves,
 * otherwise app details. The fallback repeats the same choice.
 */
package com.vivo.game.account

import android.content.ComponentName
import android.content.Intent
import android.os.Build

class HuaweiPermissionIntentFactory : AppSettingsLauncher() {
    override fun getPrimaryIntent(source: IntentResolver): Intent? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return createAppDetailsIntent(source)
        }

        val intent = Intent()
        intent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity")
        return if (source.canResolve(intent)) {
            intent
        } else {
            createAppDetailsIntent(source)
        }
    }

    override fun getFallbackIntent(source: IntentResolver): Intent? {
        return getPrimaryIntent(source)
    }
}
