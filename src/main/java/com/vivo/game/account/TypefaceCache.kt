/*
 * Builds typefaces from system font files for a weight and width pair and memoizes them by file
 * path and variation string. getTypeface turns the pair into a font-variation-settings string,
 * loadDefaultTypeface picks the file from whether that string is empty, and loadTypeface builds
 * and caches the result. Failed loads return null and are not cached, so they are tried again on
 * the next call.
 */
package com.vivo.game.account

import android.graphics.Typeface
import android.os.Build
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description : HanYiVariableFont
 */
internal object TypefaceCache {
    private const val TAG: String = "HanYiVarTypeface"
    private const val DROID_SANS_FALLBACK_PATH: String = "system/fonts/DroidSansFallbackMonster.ttf"
    private const val HY_LILIANG_PATH: String = "system/fonts/HYLiLiangHeiJ.ttf"
    private val typefaceCache: ConcurrentHashMap<String, Typeface> = ConcurrentHashMap()

    /**
     * Zero means "not set" for either axis. wght is scaled by 10 and wdth by 100, so
     * getTypeface(50, 1) asks for "'wght' 500,'wdth' 100", while getTypeface(0, 0) asks for no
     * variation at all.
     */
    fun getTypeface(wght: Int, wdth: Int = 0): Typeface? = when {
        wght == 0 && wdth == 0 -> {
            loadDefaultTypeface("")
        }
        wdth == 0 -> {
            loadDefaultTypeface("'wght' " + (wght * 10))
        }
        wght == 0 -> {
            loadDefaultTypeface("'wdth' " + (wdth * 100))
        }
        else -> {
            loadDefaultTypeface("'wght' ${wght * 10},'wdth' ${wdth * 100}")
        }
    }

    /**
     * Only the no-variation request uses the HY_LILIANG_PATH file; every weight or width request
     * goes to DROID_SANS_FALLBACK_PATH.
     */
    private fun loadDefaultTypeface(fontVariationSettings: String): Typeface? {
        return if (fontVariationSettings.isEmpty()) {
            loadTypeface(HY_LILIANG_PATH, fontVariationSettings)
        } else {
            loadTypeface(DROID_SANS_FALLBACK_PATH, fontVariationSettings)
        }
    }

    private fun loadTypeface(pathName : String, fontVariationSettings: String): Typeface?  {
        // Path plus settings forms the key, so the same settings on different files never share an
        // entry.
        val key = pathName + fontVariationSettings
        if (typefaceCache.containsKey(key)) {
            return typefaceCache[key]
        }
        try {
           // Before API 26 (O), Typeface.Builder is not available, so the settings are dropped and
           // the plain file is loaded, yet the result is still cached under the key that includes
           // them.
           val typeface: Typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               if (fontVariationSettings.isNotEmpty()) {
                   Typeface.Builder(pathName).setFontVariationSettings(fontVariationSettings).build()
               } else {
                   Typeface.Builder(pathName).build()
               }
           } else {
               Typeface.createFromFile(pathName)
           }
           typefaceCache[key] = typeface
           return typeface
        } catch (e: Exception) {
            Logger.e(TAG, "getTypeface exception: ", e)
            return null
        }
    }
}
