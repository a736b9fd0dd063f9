package com.vivo.game.account

import android.os.Build

/** Which CPU boost the installer may ask for on this device. */
object BoostConfig {
    /** The perf-lock parameters known for the current model; null for models not in the table. */
    private val MODEL_CONFIGS = emptyMap<String, IntArray>()

    /**
     * The table is empty, so this returns null on every model.
     */
    @JvmStatic
    fun getCurrentModelBoostConfig(): IntArray? = MODEL_CONFIGS[Build.MODEL]

    @JvmStatic
    fun isMtkProductModel(): Boolean = Build.HARDWARE.lowercase().startsWith("mt")

    @JvmStatic
    fun isMtkNewBoostFramework(): Boolean = isMtkProductModel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
