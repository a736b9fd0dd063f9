/*
 * Builds intents for a system settings screen for the target package. Each intent is checked with
 * the resolver, and the inherited app-details intent is returned instead when nothing can handle
 * it.
 */
package com.vivo.game.account

import android.content.ComponentName
import android.content.Intent

class AutoStartIntentProvider : AppSettingsLauncher() {
    override fun getPrimaryIntent(source: IntentResolver): Intent? {
        val intent = Intent()
        intent.putExtra("packageName", source.targetPackage)
        intent.setComponent(
            ComponentName(
                "com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"
            )
        )
        // If no installed activity matches this explicit component, the generic app-details screen
        // is used.
        return if (!source.canResolve(intent)) createAppDetailsIntent(source) else intent
    }

    override fun getFallbackIntent(source: IntentResolver): Intent? {
        val intent = Intent()
        intent.setClassName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity")
        return if (!source.canResolve(intent)) createAppDetailsIntent(source) else intent
    }
}
