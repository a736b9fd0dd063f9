/*
 * Opens an app's details screen, building the same intent for both primary and fallback launch.
 */
package com.vivo.game.account

import android.content.Intent

class IntentBuilder : AppSettingsLauncher.ToDetail() {
    override fun getPrimaryIntent(source: AppSource): Intent? = createAppDetailsIntent(source)
    override fun getFallbackIntent(source: AppSource): Intent? = createAppDetailsIntent(source)
}
