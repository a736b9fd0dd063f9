package com.vivo.game.account

/**
 * Where the user's current action comes from: each page records its source key (a page name and
 * event id) before it starts a download or a game; the reports of what follows carry it as
 * "source_type". Also keeps the launch and app start times the home pages measure from.
 */
object ReportConfig {
    @JvmField
    val COMPANION = this

    @JvmStatic
    val instance: ReportConfig
        get() = this

    @JvmStatic
    var launchTime = 0L

    /**
     * Zero until setAppStartTime is called.
     */
    private var appStartTime = 0L

    /**
     * Volatile, so a key recorded on one thread is seen by reads on any other. Each record
     * replaces the last; nothing is queued or kept.
     */
    @Volatile
    private var source = ""

    @get:JvmName("currentSourceType")
    val sourceType: String
        get() = source

    @JvmStatic
    fun sourceType(): String = source

    @JvmStatic
    fun getSourceType(): String = source

    /**
     * record, customReport, updateSource, reportSource and recordKey all end here. The key is
     * stored as given, an empty one included.
     */
    @JvmStatic
    fun report(key: String) {
        source = key
    }

    @JvmStatic
    fun record(key: String) = report(key)

    @JvmStatic
    fun customReport(key: String) = report(key)

    @JvmStatic
    fun updateSource(key: String) = report(key)

    fun reportSource(key: String) = report(key)

    @JvmStatic
    fun recordKey(key: String) = report(key)

    @JvmStatic
    fun getAppStartTime(): Long = appStartTime

    @JvmStatic
    fun setAppStartTime(time: Long) {
        appStartTime = time
    }
}
