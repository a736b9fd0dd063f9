package com.vivo.game.account

/** Asks the top page to keep delete mode over the next page switch (one switch only). */
object PageState {
    @Volatile
    private var keepCheckMode = false

    @JvmStatic
    fun isKeepCheckMode(): Boolean = keepCheckMode

    /**
     * The flag stays as set; this object does not clear it after one switch.
     */
    @JvmStatic
    fun setKeepCheckMode(keep: Boolean) {
        keepCheckMode = keep
    }
}
