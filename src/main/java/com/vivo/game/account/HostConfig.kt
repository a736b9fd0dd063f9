package com.vivo.game.account

/**
 * The host of the app's content server. PlayStationUrls appends its paths to [baseUrl]; the
 * server is the one named by the setting `casual.server` (read here only).
 */
object HostConfig {
    /**
     * Read once, when the object first loads. The trailing slash lets paths be appended directly.
     */
    val baseUrl: String = System.getProperty("casual.server")?.let { "$it/" } ?: ""
}
