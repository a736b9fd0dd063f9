package com.vivo.game.account

import com.tencent.mmkv.MMKV

/**
 * The MMKV store shared by the app's processes (settings that another process also reads, such as
 * the global config).
 */
object MmkvHolder {
    /**
     * Every process must open this same id in MULTI_PROCESS_MODE to share one store.
     */
    private const val MULTI_PROCESS_ID = "casual_multi_process"

    /**
     * This opens the store or returns the open one. MMKV must already be initialized in this
     * process.
     */
    @JvmStatic
    fun getMmkv(): MMKV? = MMKV.mmkvWithID(MULTI_PROCESS_ID, MMKV.MULTI_PROCESS_MODE)
}
