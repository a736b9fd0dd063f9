package com.vivo.game.account

import android.content.Context

/**
 * The check for update the settings screen starts: a user check through the app's upgrade entry.
 */
object UpdateManager {
    class Updater(private val upgrade: UpgradeInterface) {
        /**
         * The context may be null; it is passed on as is.
         */
        fun check(context: Context?) {
            upgrade.checkUpgradeByUser(context)
        }
    }

    /**
     * Builds a new updater on every call, over UpgradeManager2.impl.
     */
    @JvmStatic
    fun getUpdater(): Updater = Updater(UpgradeManager2.impl)
}
