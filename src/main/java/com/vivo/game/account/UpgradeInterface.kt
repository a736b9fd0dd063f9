package com.vivo.game.account

import android.app.Application
import android.content.Context

/**
 * The app's entry to the in-app upgrade (UpgradeServiceImpl implements it over the upgrade library).
 */
interface UpgradeInterface {
    fun initUpgrade(application: Application)

    fun checkUpgradeWhenLaunch(context: Context?)

    /**
     * The user-started check, the one UpdateManager's updater calls.
     */
    fun checkUpgradeByUser(context: Context?)

    fun checkUpgradeByHybrid(context: Context?)

    fun doStopQuery()
}
