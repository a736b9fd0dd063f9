package com.vivo.casualgamecenter.core.bean

import com.vivo.casualgamecenter.core.utils.NotProguard

/**
 * The app's global configuration from the server, kept in the settings between launches.
 */
@NotProguard
class GlobalConfigBean {
    /** Layout of the top page's game rows: 3 for rows of three games, otherwise rows of four. */
    var topPageModule: Int = 0

    /** How long a game launched in the plug-in engine may take to come up, in milliseconds. */
    var pluginAppLaunchTimeout: Long = 0
}
