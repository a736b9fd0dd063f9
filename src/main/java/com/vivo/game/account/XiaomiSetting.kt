package com.vivo.game.account

import android.content.Intent
import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class XiaomiSetting : AppSettingsLauncher() {
    companion object{
        private const val MIUI_VERSION_PROP = "ro.miui.ui.version.name"

    }

    private fun getSystemProperty(propName: String): String {
        val line: String
        var input: BufferedReader? = null
        try {
            // Reads the property through the getprop shell command; an IOException or no output
            // yields an empty string.
            val p: Process = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            // readLine gives null when the command prints nothing, which is returned as an empty
            // string.
            return (input.readLine() ?: "").also {
                line = it
            }
        } catch (ex: IOException) {
            return ""
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    override fun getPrimaryIntent(source : IntentResolver) : Intent? {
        val property = getSystemProperty(MIUI_VERSION_PROP)
        // An empty version, or one containing 7 or 8 anywhere, tries the MIUI editor; "V12" does
        // not, "V8" does.
        if (TextUtils.isEmpty(property) || property?.contains("7") == true || property?.contains("8") == true) {
            // MIUI permission editor for the target package
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            val targetPkg = source.targetPackage
            intent.putExtra("extra_pkgname", targetPkg)
            // The editor intent is used only if some activity handles it.
            if (source.canResolve(intent)) {
                return intent
            }
        }

        // Fall back to the base setting intent
        return createAppDetailsIntent(source)
    }

    /**
     * Uses the same choice as the primary intent, which already ends in the app details intent.
     */
    override fun getFallbackIntent(source: IntentResolver): Intent? {
        return getPrimaryIntent(source)
    }

}
