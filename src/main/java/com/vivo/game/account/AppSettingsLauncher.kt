/*
 * Opens a system settings screen for a target package through an IntentResolver. Subclasses may
 * supply a primary or a fallback Intent. When a subclass returns null, or starting its Intent
 * throws, the launcher falls back to the standard application-details screen for
 * source.targetPackage.
 */
package com.vivo.game.account

import android.content.Intent
import android.net.Uri
import android.provider.Settings

abstract class AppSettingsLauncher {

    open fun getPrimaryIntent(source: IntentResolver): Intent? = null

    open fun getFallbackIntent(source: IntentResolver): Intent? = null

    fun createAppDetailsIntent(source: IntentResolver): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", source.targetPackage, null)
        }

    fun launchAppDetails(source: IntentResolver) {
        val intent = getPrimaryIntent(source) ?: createAppDetailsIntent(source)
        try {
            source.startActivity(intent)
        } catch (e: Exception) {
            // This retry is not wrapped, so an exception from the details screen reaches the
            // caller.
            source.startActivity(createAppDetailsIntent(source))
        }
    }

    fun launchFallbackSettings(source: IntentResolver) {
        val intent = getFallbackIntent(source) ?: createAppDetailsIntent(source)
        try {
            source.startActivity(intent)
        } catch (e: Exception) {
            source.startActivity(createAppDetailsIntent(source))
        }
    }
}
