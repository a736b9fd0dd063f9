package com.vivo.casualgamecenter.core.bean

import com.vivo.casualgamecenter.core.utils.NotProguard

/** The server's global config (api/playStation/globalConfig): topPageModule 3 or 4 games a feed row. */
@NotProguard
class GlobalConfigBean {
    /**
     * Stays 0, neither 3 nor 4, when the config has no topPageModule.
     */
    var topPageModule: Int = 0
    var pluginAppLaunchTimeout: Long = 0
    var openTestMode: Boolean = false
}
